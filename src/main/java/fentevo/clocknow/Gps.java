/*
 * Answers a tap on the GPS element by opening the system location settings, since the receiver
 * cannot change the setting itself.
 */
package fentevo.clocknow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/* This class is a BroadcastReceiver of the Gps widget.
 * Apps can't switch the GPS, so it opens the location settings.
 */

public class Gps extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent gpsSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Without this flag a start from a receiver's non-activity context is refused.
		gpsSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(gpsSettingsIntent);
	}

}
