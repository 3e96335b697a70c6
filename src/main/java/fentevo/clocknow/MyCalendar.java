/*
 * Handles a broadcast by opening a calendar app: it probes a fixed list of package and activity
 * names in order, binds the launcher intent to the first one that resolves, and starts it in a new
 * task.
 */
package fentevo.clocknow;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class MyCalendar extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean found = false;
		PackageManager pm = context.getPackageManager();

		Intent startCalendar = new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER);

		// Each row holds a label, a package name and an activity class; only the second and third
		// entries are read, and row order sets priority.
		String[][] calendars = { { "HTC Calendar", "com.htc.calendar",
					"com.htc.calendar.LaunchActivity" },
				{ "Standard Calendar", "com.android.calendar",
					"com.android.calendar.LaunchActivity" },
				{ "Google Calendar", "com.google.android.calendar",
					"com.android.calendar.LaunchActivity" } };

		// Use the first calendar app that is installed
		for (int i = 0; i < calendars.length; i++) {
			String packageName = calendars[i][1];
			String className = calendars[i][2];

			try {
				ComponentName cn = new ComponentName(
				packageName, className);
				// The lookup acts as an existence check: a missing package or activity throws
				// NameNotFoundException, and the loop then tries the next row.
				pm.getActivityInfo(cn,
						PackageManager.GET_META_DATA);
				startCalendar.setComponent(cn);
				found = true;
				break;
			} catch (PackageManager.NameNotFoundException e1) {
				continue;
			}
		}

		Log.i("ClockNow", "asd");
		if (found) {
			// Required to start an activity from a receiver context. With no listed app installed,
			// nothing starts.
			startCalendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startCalendar);
		}
	}
}
