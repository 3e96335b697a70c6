/*
 * Answers a tap on the NFC element by opening the system NFC settings; nothing is read or changed
 * here.
 */
package fentevo.clocknow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/* This class is a BroadcastReceiver of the Nfc widget.
 * Apps can't switch the NFC, so it opens the NFC settings.
 */

public class Nfc extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent nfcSettingsIntent = new Intent(Settings.ACTION_NFC_SETTINGS);
		// A receiver has no activity of its own to start from, so the settings open in a new task.
		nfcSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(nfcSettingsIntent);
	}

}
