/*
 * Flips the account-wide automatic sync switch on each tap: it reads the master sync flag and
 * writes its opposite, so on becomes off and off becomes on.
 */
package fentevo.clocknow;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

/* This class is a BroadcastReceiver of the Sync widget,
 * that switches the auto-sync on or off.
 */

public class Sync extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ContentResolver.setMasterSyncAutomatically(!ContentResolver.getMasterSyncAutomatically());
	}

}
