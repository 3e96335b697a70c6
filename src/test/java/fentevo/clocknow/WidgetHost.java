/*
 * Keeps one widget id and one service controller per host: place makes the id and draws, redraw
 * drains queued service starts into that single service object, and face, tap and shown all work
 * on the views last pushed for that id.
 */
package fentevo.clocknow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/* Plays Android's widget host: places a ClockNowWidget, runs ClockNowService each time the app starts
 * it, shows the face it drew and taps it. */
class WidgetHost {

	final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	/**
	 * Created on the first start and reused, so the service's onCreate runs once per host.
	 */
	private ServiceController<ClockNowService> service;
	/**
	 * face reads only the most recently placed widget.
	 */
	private int widgetId;

	void place() {
		// Robolectric's createWidget gives the provider its update, and redraw then runs the
		// service start that follows.
		widgetId = widgets.createWidget(ClockNowWidget.class, R.layout.clock);
		redraw();
	}

	/* Once pending broadcasts are delivered, runs the service as often as the app started it; returns how often. */
	int redraw() {
		int runs = 0;
		for (Intent started; (started = nextStartedService()) != null; runs++) {
			// The first start intent also builds the service.
			if (service == null) service = Robolectric.buildService(ClockNowService.class, started).create();
			// Flags 0 and start id 1 on every run.
			service.withIntent(started).startCommand(0, 1);
		}
		return runs;
	}

	private Intent nextStartedService() {
		// Idling first delivers pending broadcasts, whose receivers may start the service; since
		// this runs on each loop, starts caused by a service run are counted too.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	View face() {
		return widgets.getViewFor(widgetId);
	}

	void tap(int viewId) {
		face().findViewById(viewId).performClick();
		// Idled so the broadcast the click sent reaches its receiver before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/* The drawable resource that an image view of the face shows. */
	int shown(int viewId) {
		return shadowOf(((ImageView) face().findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}
}
