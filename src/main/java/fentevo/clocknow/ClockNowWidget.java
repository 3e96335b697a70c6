/*
 * Turns every broadcast that changes what the face shows into a start of ClockNowService, which
 * does all the drawing; the provider itself never touches the views.
 */
package fentevo.clocknow;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/* This class is the widget provider. The widget host calls it when the widget is placed or
 * updated, and ClockNowService registers it for the time tick, battery, configuration and
 * connectivity broadcasts: each of them starts ClockNowService, which redraws the widget.
 */

public class ClockNowWidget extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		// String.valueOf turns a null action into the text "null", so the equals checks below
		// never meet a null.
		String action = String.valueOf(intent.getAction());
		if (action.equals(Intent.ACTION_TIME_TICK) || action.equals(Intent.ACTION_BATTERY_CHANGED)
				|| action.equals(Intent.ACTION_CONFIGURATION_CHANGED) || action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			context.startService(new Intent(context, ClockNowService.class));
		} else {
			// Other actions, such as widget updates, go to AppWidgetProvider, which dispatches
			// them to onUpdate and the other callbacks.
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The ids are not passed on; the service is started exactly as for a time tick.
		context.startService(new Intent(context, ClockNowService.class));
	}

}
