package fentevo.clocknow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/* This class is a BroadcastReceiver of the battery bar, 
 * which opens battery usage information when user clicks on the battery status.
 */

public class Battery extends BroadcastReceiver { 

	@Override
	public void onReceive(Context context, Intent intent) {

		final Intent intentBatteryUsage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		// A receiver's context has no activity task; without FLAG_ACTIVITY_NEW_TASK, startActivity
		// throws.
		intentBatteryUsage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentBatteryUsage);

	}

}
