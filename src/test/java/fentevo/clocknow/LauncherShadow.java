package fentevo.clocknow;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/* Stands in for the launcher: Robolectric drops updateAppWidget(ComponentName, RemoteViews), the form
 * ClockNowService uses, so it is handed on to every widget of that provider. */
@Implements(AppWidgetManager.class)
public class LauncherShadow extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
