/*
 * Places the widget under Robolectric's native graphics, so text drawn into bitmaps is real, and
 * checks what the face shows: the time bitmap, the battery level text and icon, the theme
 * background, the calendar date in place of an element icon, and the one redraw that each watched
 * broadcast triggers. Settings reach the service through the default preferences written before
 * the widget is placed or redrawn.
 */
package fentevo.clocknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetFaceTest {

	private final WidgetHost host = new WidgetHost();
	/**
	 * The same preferences the service reads when it draws.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);

	private static Intent battery(int level, int status) {
		// Only the level and status extras are set, the two these tests vary.
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_STATUS, status);
	}

	private Bitmap bitmap(int viewId) {
		// The face shows its text as bitmaps in image views, so the test reads the bitmap back
		// from the drawable.
		return ((BitmapDrawable) ((ImageView) host.face().findViewById(viewId)).getDrawable()).getBitmap();
	}

	/* The bitmap shows the reference's text (as the host draws it, in the same font and size), in that colour. */
	private static void assertText(Bitmap reference, int color, Bitmap bitmap) {
		// Same size first, since getFontBitmap with the same text and size must match the face's
		// bitmap.
		assertEquals(reference.getWidth(), bitmap.getWidth());
		assertEquals(reference.getHeight(), bitmap.getHeight());
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int pixel = bitmap.getPixel(x, y);
				// the edges' smoothing differs a little with the colour
				assertTrue(Math.abs(Color.alpha(pixel) - Color.alpha(reference.getPixel(x, y))) < 64);
				// Only fully opaque pixels are compared for colour, since edge pixels blend.
				if (Color.alpha(pixel) == 255) assertEquals(color, pixel);
			}
		}
	}

	@Test
	public void placedWidgetShowsTimeBatteryAndTheme() {
		prefs.edit().putString("ClockNowClockTheme", "dark").commit();
		// Sent sticky and before placing, so the battery state is there when the first redraw
		// runs.
		host.app.sendStickyBroadcast(battery(45, BatteryManager.BATTERY_STATUS_CHARGING));
		host.place();

		Bitmap time = bitmap(R.id.text_time);
		// A blank bitmap of the same size and config; the time must differ from it, meaning
		// something was drawn.
		assertFalse(time.sameAs(Bitmap.createBitmap(time.getWidth(), time.getHeight(), time.getConfig())));
		// the level in white on the dark theme
		assertText(ClockNowConfigActivity.getFontBitmap(host.app, "45", 20), Color.WHITE, bitmap(R.id.text_battery));
		// 45 percent while charging shows battery40charging.
		assertEquals(R.drawable.battery40charging, host.shown(R.id.image_battery));
		assertEquals(R.drawable.background_dark,
				shadowOf(host.face().findViewById(R.id.layout_clock).getBackground()).getCreatedFromResId());
	}

	@Test
	public void lightThemeShowsTheDateInGrey() {
		// No theme is stored, so the light theme is expected as the default.
		prefs.edit().putString("ClockNowElement", "calendar").commit();
		host.place();

		assertEquals(R.drawable.background_light,
				shadowOf(host.face().findViewById(R.id.layout_clock).getBackground()).getCreatedFromResId());
		// The calendar element hides the icon and shows the day instead.
		assertEquals(View.GONE, host.face().findViewById(R.id.image_element).getVisibility());
		assertEquals(View.VISIBLE, host.face().findViewById(R.id.layout_calendar).getVisibility());
		String day = new SimpleDateFormat("dd").format(new Date());
		// The day is drawn as two digits at size 20, in grey on the light theme.
		assertText(ClockNowConfigActivity.getFontBitmap(host.app, day, 20), Color.GRAY, bitmap(R.id.image_calendar_day));
	}

	@Test
	public void themeNoneDropsTheBackgroundAndTheLines() {
		prefs.edit().putString("ClockNowClockTheme", "none").commit();
		host.place();

		// Theme none sets no background at all.
		assertNull(host.face().findViewById(R.id.layout_clock).getBackground());
		// INVISIBLE rather than GONE, so the lines still take their space in the layout.
		assertEquals(View.INVISIBLE, host.face().findViewById(R.id.line_element_clock_0).getVisibility());
		assertEquals(View.INVISIBLE, host.face().findViewById(R.id.line_element_clock_1).getVisibility());
	}

	@Test
	public void batteryIconCoversTheTenPercentAboveItsName() {
		host.place();
		// 98 already drops to battery90 while 99 still shows battery100, and 11 shows battery10
		// while 10 shows battery00.
		int[][] levelAndIcon = { { 100, R.drawable.battery100 }, { 99, R.drawable.battery100 }, { 98, R.drawable.battery90 },
				{ 11, R.drawable.battery10 }, { 10, R.drawable.battery00 } };
		for (int[] row : levelAndIcon) {
			// a battery broadcast reaches the widget and redraws it
			host.app.sendStickyBroadcast(battery(row[0], BatteryManager.BATTERY_STATUS_DISCHARGING));
			// Exactly one service run per battery broadcast.
			assertEquals(1, host.redraw());
			assertEquals(row[1], host.shown(R.id.image_battery));
		}
	}

	@Test
	public void timeTickRedrawsTheFace() {
		prefs.edit().putString("ClockNowElement", "wifi").commit();
		host.place();
		// Changed after placing, so only a redraw can show it.
		prefs.edit().putString("ClockNowElement", "ringermode").commit();

		host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		assertEquals(1, host.redraw());
		// The ringer icon, read at this redraw, replaces the wifi icon drawn at placing.
		assertEquals(R.drawable.ringermode_on, host.shown(R.id.image_element));
		// configuration and connectivity changes start a redraw too
		for (String action : new String[] { Intent.ACTION_CONFIGURATION_CHANGED, ConnectivityManager.CONNECTIVITY_ACTION }) {
			host.app.sendBroadcast(new Intent(action));
			// Each of these actions starts the service exactly once.
			assertEquals(1, host.redraw());
		}
	}
}
