/*
 * Toggles mobile data on each tap through a setMobileDataEnabled method found by reflection, and
 * opens a settings screen when that lookup or call throws.
 */
package fentevo.clocknow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import java.lang.reflect.Method;

/* This class is a BroadcastReceiver of the Data widget,
 * that switches the mobile data on or off.
 */

public class Data extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// the counterpart of ClockNowService.isMobileDataEnabled, looked up the same way
			Method m = Class.forName(cm.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", boolean.class);
			// Lets invoke reach the method even when it is not public.
			m.setAccessible(true);
			// The current state comes from a fresh ClockNowService object; anything but
			// Boolean.TRUE, including null, counts as off, so the tap then asks for data on.
			m.invoke(cm, !Boolean.TRUE.equals(new ClockNowService().isMobileDataEnabled(context)));
		} catch (Exception e) {
			// newer Android has no such method: open the mobile data settings
			Intent dataSettingsIntent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
			// A receiver's context is not an activity, so the start needs a new task.
			dataSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(dataSettingsIntent);
		}
	}

}
