/*
 * Drives ClockNowConfigActivity under Robolectric by clicking its radio buttons and yes/no texts,
 * then checks which page of its ViewFlipper shows, what lands in the default shared preferences,
 * the result handed back to the widget host, and the rating prompt on later starts. Robolectric
 * gives each test fresh preferences, so whether a prompt appears depends only on the opens within
 * that test.
 */
package fentevo.clocknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

	/**
	 * Any id works; assertConfigured checks that this same id comes back in the result intent.
	 */
	private static final int WIDGET_ID = 7;

	/**
	 * The activity writes its choices to the default preferences, so the tests read them from
	 * there.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/* Opens the configure screen as the widget host does when the widget is placed. */
	private static ClockNowConfigActivity open() {
		// The configure action with a widget id is what the host sends;
		// leavingAndComingBackKeepsThePage builds the screen without it.
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET_ID);
		return Robolectric.buildActivity(ClockNowConfigActivity.class, intent).setup().get();
	}

	private static void click(Activity activity, int... viewIds) {
		// Clicks run in the given order, as a user would make them, for example a radio button and
		// then OK.
		for (int viewId : viewIds) activity.findViewById(viewId).performClick();
	}

	private static int page(Activity activity) {
		// Page 0 chooses the element, 1 the theme and 2 the text colour.
		return ((ViewFlipper) activity.findViewById(R.id.config_viewflipper)).getDisplayedChild();
	}

	private static void assertConfigured(Activity activity) {
		// A configured screen finishes with RESULT_OK and echoes the widget id; the default of -1
		// makes a missing extra fail.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(WIDGET_ID, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void elementThemeAndTextColourAreStored() {
		ClockNowConfigActivity activity = open();
		// Wifi on page 0, then the transparent theme on page 1, which leads on to the colour page.
		click(activity, R.id.config_radio_wifi, R.id.config_text_yes, R.id.config_radio_theme_transparent, R.id.config_text_yes);
		assertEquals(2, page(activity));
		// Choosing the dark text colour stores false under ClockNowClockTextColor.
		click(activity, R.id.config_radio_textcolor_dark, R.id.config_text_yes);

		assertConfigured(activity);
		assertEquals("wifi", prefs.getString("ClockNowElement", null));
		assertEquals("transparent", prefs.getString("ClockNowClockTheme", null));
		// The default true makes the check fail unless false was actually stored.
		assertFalse(prefs.getBoolean("ClockNowClockTextColor", true));
	}

	@Test
	public void lightOrDarkThemeSkipsTheColourPage() {
		ClockNowConfigActivity activity = open();
		// After the dark theme, OK finishes the screen at once, with no colour page.
		click(activity, R.id.config_radio_calendar, R.id.config_text_yes, R.id.config_radio_theme_dark, R.id.config_text_yes);

		assertConfigured(activity);
		assertEquals("dark", prefs.getString("ClockNowClockTheme", null));
		// The default false proves that true was written, not merely left unset.
		assertTrue(prefs.getBoolean("ClockNowClockTextColor", false));
	}

	@Test
	public void backAndDiscardStepBack() {
		ClockNowConfigActivity activity = open();
		click(activity, R.id.config_radio_gps, R.id.config_text_yes, R.id.config_radio_theme_none, R.id.config_text_yes);
		// Theme none leads on past the theme page, so Back returns to the theme page.
		activity.onBackPressed();
		assertEquals(1, page(activity));
		// No steps back one page as Back does; on the element page it closes the screen instead.
		click(activity, R.id.config_text_no);
		assertEquals(0, page(activity));
		assertFalse(activity.isFinishing());
		click(activity, R.id.config_text_no);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingAndComingBackKeepsThePage() {
		// Built without the configure intent and so without a widget id; only the page is checked.
		ActivityController<ClockNowConfigActivity> screen = Robolectric.buildActivity(ClockNowConfigActivity.class).setup();
		click(screen.get(), R.id.config_radio_wifi, R.id.config_text_yes, R.id.config_radio_theme_light);
		// Pausing and resuming must not reset the flipper: the light theme was picked but not
		// confirmed, so page 1 stays.
		screen.pause().resume();
		assertEquals(1, page(screen.get()));
		// Back still steps back after the resume.
		screen.get().onBackPressed();
		assertEquals(0, page(screen.get()));
	}

	@Test
	public void okWithNothingChosenStaysAndReplaysTheHint() {
		ClockNowConfigActivity activity = open();
		// OK with no element selected must not advance.
		click(activity, R.id.config_text_yes);
		assertEquals(0, page(activity));
		// An animation set on the element description is how the hint is replayed.
		assertNotNull(activity.findViewById(R.id.config_element_description).getAnimation());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void ratingPromptShowsFromTheSecondStartUntilDone() {
		// The first start of the screen shows no prompt.
		open();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		open();
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// The button's work is posted, so the main looper is idled before the started activity is
		// read.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The store link names the app's own package.
		assertEquals("market://details?id=fentevo.clocknow", store.getDataString());

		// The prompt returns after the positive button; only the neutral button ends it for later
		// starts.
		open();
		prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing the latest dialog lets the null check below see only what the next open shows.
		ShadowAlertDialog.reset();
		open();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ratingPromptOkWithNoStoreAppKeepsTheScreen() {
		open();
		ClockNowConfigActivity activity = open();
		// With checkActivities on, Robolectric refuses to start an intent that no installed
		// activity handles, so the store link fails here.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The failed store start must leave the configure screen open.
		assertFalse(activity.isFinishing());
	}
}
