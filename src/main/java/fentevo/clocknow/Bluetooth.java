/*
 * Flips the Bluetooth adapter on each widget tap: an enabled adapter is disabled and anything else
 * is enabled, and the widget's icon shows the new state at its next redraw.
 */
package fentevo.clocknow;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/* This class is a BroadcastReceiver of the Bluetooth widget,
 * that switches the bluetooth on or off.
 */

public class Bluetooth extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// null on devices without Bluetooth
		if (bluetoothAdapter == null) return;
		// isEnabled is true only once the adapter is fully on, so a tap while it is still turning
		// on or off asks to enable it.
		if (bluetoothAdapter.isEnabled()) bluetoothAdapter.disable();
		else bluetoothAdapter.enable();
	}

}
