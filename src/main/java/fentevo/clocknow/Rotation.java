/*
 * Flips the auto-rotation system setting on each tap by writing 0 when it reads 1 and 1 otherwise.
 */
package fentevo.clocknow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/* This class is a BroadcastReceiver of the Rotation widget,
 * that switches the auto-rotation on or off.
 */

public class Rotation extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// When the setting is absent, the default of 1 treats rotation as on, as on the widget's icon.
		boolean isEnabled = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) == 1;
		// Any stored value other than 1 counts as off, so the tap writes 1.
		Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, isEnabled?0:1);
	}

}
