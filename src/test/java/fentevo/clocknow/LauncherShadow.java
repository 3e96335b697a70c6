/*
 * Replaces AppWidgetManager.partiallyUpdateAppWidget in tests so that a partial update changes
 * only the views its RemoteViews touch on the face already shown.
 */
package fentevo.clocknow;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/* Stands in for the launcher: Robolectric drops partiallyUpdateAppWidget, so each partial update is
 * applied over the face the widget shows. */
@Implements(AppWidgetManager.class)
public class LauncherShadow extends ShadowAppWidgetManager {

	@Implementation
	protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
		// Each id gets the same recorded actions run on its existing view tree; an empty id array
		// changes nothing.
		for (int appWidgetId : appWidgetIds) views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
	}
}
