/*
 * Moves the ringer one mode further on each tap, reading the current mode from AudioManager and
 * setting the next one.
 */
package fentevo.clocknow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/* This class is a BroadcastReceiver of the RingerMode widget,
 * that steps the ringer mode from normal to vibrate to silent and back to normal.
 */

public class RingerMode extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		switch (am.getRingerMode()) {
			case AudioManager.RINGER_MODE_NORMAL:
				am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				break;
			// Silent, and any other value, leads back to normal, so the cycle always closes: three
			// taps from normal give vibrate, silent, normal.
			default:
				am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				break;
		}
	}

}
