package fentevo.clocknow;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/* This class is a BroadcastReceiver of the calendar squares,
 * that opens the Calendar when the user clicks on the date.
 */

public class Calendar extends BroadcastReceiver { 

	@Override
	public void onReceive(Context context, Intent intent) {

		// Entries are tried in this order and the first installed one wins, so the HTC app takes
		// precedence over Google and stock. Column 0 is a label only and is never read.
		final String[][] clockImpls = {
				{ "HTC Calendar", "com.htc.calendar", "com.htc.calendar.LaunchActivity" },
				{ "Google Calendar", "com.google.android.calendar", "com.android.calendar.LaunchActivity" },
				{ "Standard Calendar", "com.android.calendar", "com.android.calendar.LaunchActivity" }
		};

		startFirstInstalled(context, clockImpls);

	}

	// Starts the first installed app of the table; Clock uses it for the clock apps.
	static void startFirstInstalled(Context context, String[][] clockImpls) {

		final PackageManager packageManager = context.getPackageManager();
		Intent intentCalendar = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

		boolean foundC = false;

		for (int i = 0; i < clockImpls.length; i++) {
			String packageName = clockImpls[i][1];
			String className = clockImpls[i][2];

			try {
				ComponentName cn = new ComponentName(packageName, className);
				// Used only as an existence check: it throws NameNotFoundException when the
				// package or activity is absent, and its result is discarded.
				packageManager.getActivityInfo(cn, PackageManager.GET_META_DATA);
				intentCalendar.setComponent(cn);
				foundC = true;
				break;
			} catch (PackageManager.NameNotFoundException e) {
				/* intent not found i will continue */
			}
		}

		// When none of the three is installed, nothing is launched and the tap has no effect.
		if (foundC){
			intentCalendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intentCalendar);
		}

	}

}
