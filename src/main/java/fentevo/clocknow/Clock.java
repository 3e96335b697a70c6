/*
 * Opens a clock app when the time on the widget is tapped, handing a fixed list of clock
 * activities to Calendar.startFirstInstalled.
 */
package fentevo.clocknow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/* This class is a BroadcastReceiver of the clock,
 * that opens the clock app when the user clicks on the time.
 */

public class Clock extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Tried in this order, the first installed one wins; with none installed the tap does nothing.
		final String[][] clockImpls = {
				{ "HTC Clock", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl" },
				{ "Google Clock", "com.google.android.deskclock", "com.android.deskclock.DeskClock" },
				{ "Standard Clock", "com.android.deskclock", "com.android.deskclock.DeskClock" },
				{ "Samsung Clock", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage" }
		};

		Calendar.startFirstInstalled(context, clockImpls);

	}

}
