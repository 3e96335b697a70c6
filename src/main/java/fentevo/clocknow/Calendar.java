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
		final String[][] calendarImpls = {
				{ "HTC Calendar", "com.htc.calendar", "com.htc.calendar.LaunchActivity" },
				{ "Google Calendar", "com.google.android.calendar", "com.android.calendar.LaunchActivity" },
				{ "Standard Calendar", "com.android.calendar", "com.android.calendar.LaunchActivity" }
		};

		startFirstInstalled(context, calendarImpls);

	}

	// Starts the first installed app of the table; Clock uses it for the clock apps.
	static void startFirstInstalled(Context context, String[][] appImpls) {

		final PackageManager packageManager = context.getPackageManager();
		Intent launchIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

		boolean found = false;

		for (int i = 0; i < appImpls.length; i++) {
			String packageName = appImpls[i][1];
			String className = appImpls[i][2];

			try {
				ComponentName cn = new ComponentName(packageName, className);
				// Used only as an existence check: it throws NameNotFoundException when the
				// package or activity is absent, and its result is discarded.
				packageManager.getActivityInfo(cn, PackageManager.GET_META_DATA);
				launchIntent.setComponent(cn);
				found = true;
				break;
			} catch (PackageManager.NameNotFoundException e) {
				/* intent not found i will continue */
			}
		}

		// When none of them is installed, nothing is launched and the tap has no effect.
		if (found){
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
		}

	}

}
