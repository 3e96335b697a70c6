/*
 * Flips wifi on each tap from the state WifiManager reports, with no reflection and no settings
 * fallback.
 */
package fentevo.clocknow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/* This class is a BroadcastReceiver of the Wifi widget,
 * that switches the wifi on or off.
 */

public class Wifi extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// ENABLING counts as on, as on the widget's icon.
		int state = wifiManager.getWifiState();
		// Disabling and unknown states count as off, so they lead to an enable request.
		wifiManager.setWifiEnabled(!(state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING));
	}

}
