package fentevo.clocknow;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/* This class is a BroadcastReceiver of the Airplane widget,
 * that switches the airplane mode on or off.
 */

public class Airplane extends BroadcastReceiver {

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		// From API 17 the airplane-mode setting can no longer be written by ordinary apps, so the
		// user is sent to the settings screen to switch it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // Android 4.2 or above: open the airplane mode settings
			Intent airplaneSettingsIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
			// A receiver's context has no activity task, so startActivity needs
			// FLAG_ACTIVITY_NEW_TASK here or it throws.
			airplaneSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(airplaneSettingsIntent);
		} else { // below Android 4.2: switch the setting directly
			try {
				boolean isEnabled = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
				// flip toggle on/off
				Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, isEnabled?0:1);
				// broadcast change
				Intent intentAirplaneMode = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
				// The extra carries the new state, the inverse of the value read before the write.
				intentAirplaneMode.putExtra("state", !isEnabled);
				context.sendBroadcast(intentAirplaneMode);
			} catch (Exception e) {}
		}
	}

}
