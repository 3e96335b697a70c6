/*
 * Places a ClockNowWidget through WidgetHost, taps parts of its face and checks either the
 * activity the tap started or, for switch elements, the system state and the icon the next redraw
 * shows. The element is chosen through the preference the configure screen writes, and a time tick
 * makes the service redraw with it. Installed apps are faked in Robolectric's package manager to
 * check which clock or calendar app wins.
 */
package fentevo.clocknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapTest {

	/**
	 * A new host per test, as JUnit makes a new instance for each test method.
	 */
	private final WidgetHost host = new WidgetHost();

	@Before
	public void placeWidget() {
		// Every test starts with a placed and drawn widget, so tap and shown always have a face to
		// work on.
		host.place();
	}

	private void install(String packageName, String className) {
		// Makes the component resolvable, as if its app were installed.
		shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(new ComponentName(packageName, className));
	}

	/* What a tap on that part of the face started. */
	private Intent tap(int viewId) {
		host.tap(viewId);
		// Null when the tap started no activity, which tells a switch element apart from one that
		// opens a screen.
		return shadowOf(host.app).getNextStartedActivity();
	}

	/* Shows the element on the face, as the configure screen stores it, at the next redraw. */
	private void show(String element) {
		// commit rather than apply, so the value is written before the tick's redraw reads it.
		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("ClockNowElement", element).commit();
		// The tick makes ClockNowWidget start the service; redraw then runs it.
		host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		host.redraw();
	}

	/* Taps the element; its icon shows the new state at the next redraw. */
	private void assertTapSwitches(String element, int before, int after) {
		show(element);
		// The icon before the tap shows the state the Robolectric system starts with.
		assertEquals(before, host.shown(R.id.image_element));
		// A switch tap changes the state in place and starts nothing.
		assertNull(tap(R.id.layout_element));
		// The icon does not change by itself; only a fresh redraw reads the new state.
		show(element);
		assertEquals(after, host.shown(R.id.image_element));
	}

	@Test
	public void timeOpensTheFirstInstalledClockApp() {
		// With no clock app installed the tap starts nothing.
		assertNull(tap(R.id.text_time));
		install("com.android.deskclock", "com.android.deskclock.DeskClock");
		install("com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage");
		// Both are installed, and the standard clock comes before Samsung's in Clock's list, so it
		// wins.
		Intent started = tap(R.id.text_time);
		assertEquals("com.android.deskclock.DeskClock", started.getComponent().getClassName());
		// An activity started from a receiver must run in a new task.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void batteryOpensBatteryUsage() {
		// The battery area opens the power usage summary.
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, tap(R.id.layout_battery).getAction());
	}

	@Test
	public void dateOpensTheFirstInstalledCalendarApp() {
		show("calendar");
		// With no calendar app installed the date tap starts nothing.
		assertNull(tap(R.id.layout_element));
		install("com.android.calendar", "com.android.calendar.LaunchActivity");
		install("com.google.android.calendar", "com.android.calendar.LaunchActivity");
		// Google's calendar package must win over com.android.calendar, though both name the same
		// activity class.
		assertEquals("com.google.android.calendar", tap(R.id.layout_element).getComponent().getPackageName());
	}

	@Test
	public void wifiSwitches() {
		// Wifi starts enabled here, so the tap turns it off.
		assertTapSwitches("wifi", R.drawable.wifi_on, R.drawable.wifi_off);
		assertFalse(((WifiManager) host.app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
	}

	@Test
	public void bluetoothSwitches() {
		// Bluetooth starts disabled, so the tap enables it.
		assertTapSwitches("bluetooth", R.drawable.bluetooth_off, R.drawable.bluetooth_on);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void syncSwitches() {
		// Set first so the starting state is known.
		ContentResolver.setMasterSyncAutomatically(true);
		assertTapSwitches("sync", R.drawable.sync_on, R.drawable.sync_off);
		assertFalse(ContentResolver.getMasterSyncAutomatically());
	}

	@Test
	public void rotationSwitches() {
		// With the setting unset, Rotation and the icon both treat it as 1, on, and the tap writes
		// 0.
		assertTapSwitches("rotation", R.drawable.rotation_on, R.drawable.rotation_off);
		assertEquals(0, Settings.System.getInt(host.app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1));
	}

	@Test
	public void brightnessSwitches() throws Exception {
		// Manual first, so the icon shows off and the tap switches to automatic.
		Settings.System.putInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		assertTapSwitches("brightness", R.drawable.brightness_off, R.drawable.brightness_on);
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
				Settings.System.getInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
	}

	@Test
	public void ringerModeStepsThroughNormalVibrateSilent() {
		// From normal the first tap gives vibrate.
		assertTapSwitches("ringermode", R.drawable.ringermode_on, R.drawable.ringermode_vibrate);
		// Second tap: vibrate to silent, which the redraw shows as ringermode_off.
		tap(R.id.layout_element);
		show("ringermode");
		assertEquals(R.drawable.ringermode_off, host.shown(R.id.image_element));
		// Third tap: silent back to normal, through the default branch in RingerMode.
		tap(R.id.layout_element);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, ((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
	}

	@Test
	public void elementsThatAppsCannotSwitchHereOpenTheirSettings() {
		// Each element with the settings action its tap must open; data and wifiap reach theirs
		// when their reflective call throws.
		String[][] elementAndScreen = { { "gps", Settings.ACTION_LOCATION_SOURCE_SETTINGS }, { "nfc", Settings.ACTION_NFC_SETTINGS },
				{ "airplane", Settings.ACTION_AIRPLANE_MODE_SETTINGS }, { "data", Settings.ACTION_DATA_ROAMING_SETTINGS },
				{ "wifiap", "android.settings.TETHER_SETTINGS" } };
		for (String[] row : elementAndScreen) {
			show(row[0]);
			Intent started = tap(R.id.layout_element);
			// The element name is the failure message, so a failing row names itself.
			assertEquals(row[0], row[1], started.getAction());
			assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
	}
}
