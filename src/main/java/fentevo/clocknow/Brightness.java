/*
 * Toggles the system brightness mode on each tap, writing the opposite of the mode it reads from
 * the system settings through the content resolver.
 */
package fentevo.clocknow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/* This class is a BroadcastReceiver of the Brightness widget,
 * that switches the automatic brightness on or off.
 */

public class Brightness extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Any mode other than automatic counts as manual, so a tap on such a mode always
			// writes automatic; the test starts from manual and expects automatic after one tap.
			boolean isAutomatic = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
					isAutomatic ? Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL : Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} catch (Settings.SettingNotFoundException e) {
			// without the setting there is no mode to switch, as the widget's icon shows none
		}
	}

}
