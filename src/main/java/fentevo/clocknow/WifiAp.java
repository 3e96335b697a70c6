/*
 * Toggles the wifi hotspot through getWifiApState and setWifiApEnabled, both found on WifiManager
 * by reflection; if either lookup or call throws, it opens the tethering settings instead.
 */
package fentevo.clocknow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/* This class is a BroadcastReceiver of the WifiAp widget,
 * that switches the wifi hotspot on or off.
 */

public class WifiAp extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		try {
			// States 12 and 13 are on, as on the widget's icon.
			int state = (Integer) wifiManager.getClass().getMethod("getWifiApState").invoke(wifiManager);
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			// A null configuration keeps the saved hotspot settings.
			method.invoke(wifiManager, null, !(state == 12 || state == 13));
		} catch (Exception e) {
			// newer Android has no such method: open the tethering settings
			Intent tetherSettingsIntent = new Intent("android.settings.TETHER_SETTINGS");
			// Started from a receiver, so the settings screen needs its own task.
			tetherSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(tetherSettingsIntent);
		}
	}

}
