/*
 * Runs a three-page setup wizard for a widget instance inside a ViewFlipper: the user picks an
 * element, then a theme, then a text color if the theme is transparent or none. onClickOk moves
 * forward one page or, if nothing is chosen, animates that page's description; onBackPressed and
 * onClickDiscard step back. The fields element, theme, textcolor and flipper hold the wizard state
 * shared by all handlers, and onResume rebuilds them from the radio buttons. confirm writes the
 * choices to the default SharedPreferences and returns RESULT_OK with the widget id.
 */
package fentevo.clocknow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.Date;

/* This is the configuration activity of the widget.
 * Users choose the element, the theme and the text color.
 */

public class ClockNowConfigActivity extends Activity {

	// configuration state
	private ViewFlipper vf;
	/**
	 * An empty string means no choice yet; onClickOk and onResume test isEmpty to decide whether a
	 * page can be left or jumped over.
	 */
	private String element, theme, textcolor;
	/**
	 * Names the page the flipper shows ("element", "theme" or "textcolor") and must be updated
	 * together with every showNext or showPrevious, or Back and OK act on the wrong page.
	 */
	private String flipper;

	/**
	 * Starts with no choices made and the flipper on its first page.
	 */
	public ClockNowConfigActivity() {
		super();
		element = "";
		theme = "";
		textcolor = "";
		flipper = "element";
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_now_config);

		// typeface
		Typeface tfRobotoThin = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
		((TextView) findViewById(R.id.config_text_yes)).setTypeface(tfRobotoThin);
		((TextView) findViewById(R.id.config_text_no)).setTypeface(tfRobotoThin);

		Typeface tfRobotoLight = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
		((TextView) findViewById(R.id.config_element_description)).setTypeface(tfRobotoLight);
		((TextView) findViewById(R.id.config_theme_description)).setTypeface(tfRobotoLight);
		((TextView) findViewById(R.id.config_textcolor_description)).setTypeface(tfRobotoLight);

		// nfc check
		if (!getPackageManager().hasSystemFeature("android.hardware.nfc")) {
			// no NFC on this device
			findViewById(R.id.line_nfc).setVisibility(View.GONE);
			// Without NFC hardware the NFC row and its divider are hidden, so that element cannot
			// be picked.
			findViewById(R.id.layout_nfc).setVisibility(View.GONE);
		}

		// popup only in portrait
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) showPopup();

		// vf must be set here, because onResume runs after onCreate and may call showNext on it.
		vf = (ViewFlipper)findViewById(R.id.config_viewflipper);

		// "dd" is the two-digit day of the month, so the 5th is drawn as "05".
		SimpleDateFormat formatterDay = new SimpleDateFormat("dd");
		// The day is drawn as a 22dp gray bitmap, which becomes the calendar preview image.
		Bitmap bitmapFontCalendarDay = getFontBitmap(ClockNowConfigActivity.this, formatterDay.format(new Date()), 22);
		Drawable fontCalendarDay = new BitmapDrawable(getResources(), bitmapFontCalendarDay);
		((ImageView) findViewById(R.id.config_image_calendar_day)).setImageDrawable(fontCalendarDay);

	}

	@Override
	public void onBackPressed() {
		// Back steps one page back; on the first page it falls through to the normal Back, which
		// closes the activity without calling setResult.
		if ("theme".equalsIgnoreCase(flipper)) {
			vf.setInAnimation(ClockNowConfigActivity.this, R.anim.anim_config_back_in);
			vf.setOutAnimation(ClockNowConfigActivity.this, R.anim.anim_config_back_out);
			vf.showPrevious();
			flipper = "element";
		} else if ("textcolor".equalsIgnoreCase(flipper)) {
			vf.setInAnimation(ClockNowConfigActivity.this, R.anim.anim_config_back_in);
			vf.setOutAnimation(ClockNowConfigActivity.this, R.anim.anim_config_back_out);
			vf.showPrevious();
			flipper = "theme";
		} else {
			super.onBackPressed();
		}
	}

	// method to get a bitmap from a font 
	public static Bitmap getFontBitmap(Context context, String text, float dp) {
		// Worked sizes for 22dp at density 2.0: font 44px, padding 44/9 = 4px, width = measured
		// text + 8px, height = (int)(44/0.75) = 58px.
		int fontSizePX = convertDiptoPix(context, dp);
		int padding = fontSizePX / 9;
		Paint paint = new Paint();
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
		paint.setAntiAlias(true);
		paint.setTypeface(typeface);
		paint.setColor(Color.GRAY);
		paint.setTextSize(fontSizePX);
		int textWidth = (int) (paint.measureText(text) + (padding * 2));
		int height = (int) (fontSizePX / 0.75);
		// The text baseline is at y = fontSizePX, so the space below it (14px in the example)
		// holds descenders.
		Bitmap myBitmap = Bitmap.createBitmap(textWidth, height, Bitmap.Config.ARGB_4444);
		Canvas myCanvas = new Canvas(myBitmap);
		myCanvas.drawText(text, padding, fontSizePX, paint);
		return myBitmap;
	}

	// method to calculate the dimension in pixel device-independent 
	public static int convertDiptoPix(Context context, float dp) {
		// applyDimension scales dp by the display density and the cast truncates, so 22dp at
		// density 1.5 gives 33px.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	private void showPopup() {

		// alert checks
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Both flags are read from the default SharedPreferences; "first time" defaults to true
		// and "done" to false.
		final boolean firstPopup = prefs.getBoolean("ClockNowPopupFirstTime", true);
		final boolean donePopup = prefs.getBoolean("ClockNowPopupDone", false);

		final Activity activity = this;

		// The dialog appears only after the first time has been recorded and until Done is
		// pressed. Since this runs only in portrait, the first portrait opening just sets the
		// flag.
		if (!firstPopup && !donePopup) { // not the first time and popup not done yet, show alert

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setMessage(getString(R.string.alert_description));

			// No stores nothing, so the dialog returns on the next portrait opening.
			builder.setNegativeButton(getString(R.string.alert_no), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {

				}

			});

			// Done stores the flag that keeps the dialog from showing again.
			builder.setNeutralButton(getString(R.string.alert_done), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {

					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("ClockNowPopupDone", true);
					editor.commit();

				}

			});

			builder.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {

					// Opens this package's store page; without an app that handles the market:
					// scheme, the dialog only closes.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=fentevo.clocknow")));
					} catch (ActivityNotFoundException e) {
					}

				}

			});

			AlertDialog alert = builder.create();
			alert.show();

		} else { // first time or popup already done, mark that the first time is over

			// This branch also runs when Done was pressed earlier; writing false again leaves the
			// state unchanged.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putBoolean("ClockNowPopupFirstTime", false);
			editor.commit();

		}

	}

	/**
	 * Each check overwrites the last, so if several buttons were checked the later one wins; a
	 * field with no checked button keeps its previous value.
	 */
	@Override
	protected void onResume() {
		// restore pressed button from flipper change
		if (((RadioButton) findViewById(R.id.config_radio_calendar)).isChecked()) element = "calendar";
		if (((RadioButton) findViewById(R.id.config_radio_wifi)).isChecked()) element = "wifi";
		if (((RadioButton) findViewById(R.id.config_radio_bluetooth)).isChecked()) element = "bluetooth";
		if (((RadioButton) findViewById(R.id.config_radio_gps)).isChecked()) element = "gps";
		if (((RadioButton) findViewById(R.id.config_radio_sync)).isChecked()) element = "sync";
		if (((RadioButton) findViewById(R.id.config_radio_airplane)).isChecked()) element = "airplane";
		if (((RadioButton) findViewById(R.id.config_radio_rotation)).isChecked()) element = "rotation";
		if (((RadioButton) findViewById(R.id.config_radio_data)).isChecked()) element = "data";
		if (((RadioButton) findViewById(R.id.config_radio_nfc)).isChecked()) element = "nfc";
		if (((RadioButton) findViewById(R.id.config_radio_brightness)).isChecked()) element = "brightness";
		if (((RadioButton) findViewById(R.id.config_radio_wifiap)).isChecked()) element = "wifiap";
		if (((RadioButton) findViewById(R.id.config_radio_ringermode)).isChecked()) element = "ringermode";
		if (((RadioButton) findViewById(R.id.config_radio_theme_light)).isChecked()) theme = "light";
		if (((RadioButton) findViewById(R.id.config_radio_theme_dark)).isChecked()) theme = "dark";
		if (((RadioButton) findViewById(R.id.config_radio_theme_transparent)).isChecked()) theme = "transparent";
		if (((RadioButton) findViewById(R.id.config_radio_theme_none)).isChecked()) theme = "none";
		if (((RadioButton) findViewById(R.id.config_radio_textcolor_light)).isChecked()) textcolor = "light";
		if (((RadioButton) findViewById(R.id.config_radio_textcolor_dark)).isChecked()) textcolor = "dark";
		// A set theme moves one page on and a set text color one more, so the flipper returns to
		// the page the choices had reached. Only a flipper still on the first page jumps, as after
		// recreation; a plain resume already shows that page. Animations are cleared first so the
		// jump is not animated.
		boolean firstPage = "element".equalsIgnoreCase(flipper);
		// Trace after recreation with transparent theme and light text checked: theme and
		// textcolor are set, flipper is "element", so both jumps run and the flipper ends on the
		// color page.
		if (firstPage && !theme.isEmpty()) {
			vf.setInAnimation(null);
			vf.setOutAnimation(null);
			vf.showNext();
			flipper = "theme";
		}
		if (firstPage && !textcolor.isEmpty()) {
			// The animations cleared above stay null, so the second jump is not animated either.
			vf.showNext();
			setTextcolorChooser();
			flipper = "textcolor";
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// onClick of radio button element
	public void onClickCheck(View v) {

		// get checked
		boolean checked = ((RadioButton) v).isChecked();

		// deselect all
		((RadioButton) findViewById(R.id.config_radio_calendar)).setChecked(false);
		((RadioButton) findViewById(R.id.config_radio_wifi)).setChecked(false);
		((RadioButton) findViewById(R.id.config_radio_bluetooth)).setChecked(false);
		((RadioButton) findViewById(R.id.config_radio_gps)).setChecked(false);
		((RadioButton) findViewById(R.id.config_radio_sync)).setChecked(false);
		((RadioButton) findViewById(R.id.config_radio_airplane)).setChecked(false);
		((RadioButton) findViewById(R.id.config_radio_rotation)).setChecked(false);
		((RadioButton) findViewById(R.id.config_radio_data)).setChecked(false);
		((RadioButton) findViewById(R.id.config_radio_nfc)).setChecked(false);
		((RadioButton) findViewById(R.id.config_radio_brightness)).setChecked(false);
		((RadioButton) findViewById(R.id.config_radio_wifiap)).setChecked(false);
		((RadioButton) findViewById(R.id.config_radio_ringermode)).setChecked(false);

		// select the one you've pressed
		((RadioButton) v).setChecked(checked);

		// Clearing all twelve buttons and restoring the pressed one makes them act as one group.
		// The element follows from which view was pressed; an unchecked result leaves element
		// empty, so OK will not advance.
		if (checked) { // if i've pressed an active button save it as element
			if (v == findViewById(R.id.config_radio_calendar)) element = "calendar";
			else if (v == findViewById(R.id.config_radio_wifi)) element = "wifi";
			else if (v == findViewById(R.id.config_radio_bluetooth)) element = "bluetooth";
			else if (v == findViewById(R.id.config_radio_gps)) element = "gps";
			else if (v == findViewById(R.id.config_radio_sync)) element = "sync";
			else if (v == findViewById(R.id.config_radio_airplane)) element = "airplane";
			else if (v == findViewById(R.id.config_radio_rotation)) element = "rotation";
			else if (v == findViewById(R.id.config_radio_data)) element = "data";
			else if (v == findViewById(R.id.config_radio_nfc)) element = "nfc";
			else if (v == findViewById(R.id.config_radio_brightness)) element = "brightness";
			else if (v == findViewById(R.id.config_radio_wifiap)) element = "wifiap";
			else if (v == findViewById(R.id.config_radio_ringermode)) element = "ringermode";
			else element = "";
		} else {
			// Pressing a button that ends up unchecked clears the choice.
			element = "";
		}

	}

	/**
	 * Discard behaves like Back: one page back, or close on the first page.
	 */
	public void onClickDiscard(View v) {

		onBackPressed();

	}

	@SuppressLint("NewApi")
	public void onClickOk(View v) {

		// Each branch advances only when the current page has a value; otherwise the final branch
		// shows the hint instead.
		if ("element".equalsIgnoreCase(flipper) && !element.isEmpty()) {
			vf.setInAnimation(ClockNowConfigActivity.this, R.anim.anim_config_in);
			vf.setOutAnimation(ClockNowConfigActivity.this, R.anim.anim_config_out);
			vf.showNext();
			flipper = "theme";
		}
		else if ("theme".equalsIgnoreCase(flipper) && !theme.isEmpty()) {
			// Light and dark already set a text color in onClickCheckTheme, so they confirm here
			// and skip the color page.
			if ("light".equalsIgnoreCase(theme) || "dark".equalsIgnoreCase(theme)) confirm();
			else {
				// Called before the page is shown so the color buttons already have the background
				// that matches the theme.
				setTextcolorChooser();
				vf.setInAnimation(ClockNowConfigActivity.this, R.anim.anim_config_in);
				vf.setOutAnimation(ClockNowConfigActivity.this, R.anim.anim_config_out);
				vf.showNext();
				flipper = "textcolor";
			}
		}
		else if ("textcolor".equalsIgnoreCase(flipper) && !textcolor.isEmpty()) {
			confirm();
		} else { // else choosing the element or the theme or the text color, read description
			((ScrollView) findViewById(R.id.config_element_scroolview)).smoothScrollTo(0, 0);
			((ScrollView) findViewById(R.id.config_theme_scroolview)).smoothScrollTo(0, 0);
			((ScrollView) findViewById(R.id.config_textcolor_scroolview)).smoothScrollTo(0, 0);
			// Reached when the current page has no choice: all three lists scroll to the top and
			// that page's description is animated as a hint.
			Animation descriptionAnimation = AnimationUtils.loadAnimation(ClockNowConfigActivity.this, R.anim.anim_description);
			TextView tv;
			if ("element".equalsIgnoreCase(flipper)) tv = (TextView) findViewById(R.id.config_element_description);
			else if ("theme".equalsIgnoreCase(flipper)) tv = (TextView) findViewById(R.id.config_theme_description);
			else tv = (TextView) findViewById(R.id.config_textcolor_description);
			tv.startAnimation(descriptionAnimation);
		}

	}

	/**
	 * Writes the choices and ends the activity; it is reached only from onClickOk once a theme,
	 * and a text color where one is needed, has been set.
	 */
	public void confirm() {

	// get passed intent
	Intent incomingIntent = getIntent();

	// look if the activity is opened with intent to complete the configuration (the instance ID)
	int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	Bundle extras = incomingIntent.getExtras();
	// Without the extra the id stays INVALID_APPWIDGET_ID, and that value is returned below.
	if (extras != null) appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

	// set a unique intent data so is different from the last
	Intent intent = new Intent(getBaseContext(), ClockNowConfigActivity.class);
	intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	intent.setData(Uri.parse("tel:/" + (int)System.currentTimeMillis()));

	// keep values on execution
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	SharedPreferences.Editor editor = prefs.edit();
	// Text color is stored as a boolean that is true only for "light", so "dark" and an empty
	// value both store false.
	editor.putString("ClockNowElement", element);
	editor.putString("ClockNowClockTheme", theme);
	if ("light".equalsIgnoreCase(textcolor)) editor.putBoolean("ClockNowClockTextColor", true);
	else editor.putBoolean("ClockNowClockTextColor", false);
	// commit writes synchronously, so the values are saved before the result is returned.
	editor.commit();

	// configuration done, at the end of the process return the instance ID
	final Intent resultValue = new Intent();
	resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	// The result carries the same widget id that came in, and setResult must come before finish
	// for the caller to receive it.
	setResult(RESULT_OK, resultValue);

	// finish the instance, widget will finally installed
	finish();

	}

	// set the buttons background drawable
	private void setTextcolorChooser() {
		// The transparent and none themes are the only ones that reach the color page; none gives
		// both buttons the none background and any other theme the transparent one.
		Button textcolor_light = ((Button) findViewById(R.id.config_textcolor_light));
		Button textcolor_dark = ((Button) findViewById(R.id.config_textcolor_dark));
		if ("none".equalsIgnoreCase(theme)) {
			textcolor_light.setBackgroundResource(R.drawable.background_none);
			textcolor_dark.setBackgroundResource(R.drawable.background_none);
		} else {
			textcolor_light.setBackgroundResource(R.drawable.background_transparent);
			textcolor_dark.setBackgroundResource(R.drawable.background_transparent);
		}
	}

	// onClick of radio button theme
	public void onClickCheckTheme(View v) {

		// get checked
		boolean checked = ((RadioButton) v).isChecked();

		// deselect all
		((RadioButton) findViewById(R.id.config_radio_theme_light)).setChecked(false);
		((RadioButton) findViewById(R.id.config_radio_theme_dark)).setChecked(false);
		((RadioButton) findViewById(R.id.config_radio_theme_transparent)).setChecked(false);
		((RadioButton) findViewById(R.id.config_radio_theme_none)).setChecked(false);

		// select the one you've pressed
		((RadioButton) v).setChecked(checked);

		// default
		theme = "none"; 
		// A color preset by light or dark does not carry over to the color page.
		textcolor = "";
		((RadioButton) findViewById(R.id.config_radio_textcolor_light)).setChecked(false);
		((RadioButton) findViewById(R.id.config_radio_textcolor_dark)).setChecked(false);
		// Before this, theme is "none" and textcolor is cleared, so a press that leaves the button
		// unchecked still counts as theme "none" and leads to the color page. Light presets dark
		// text and dark presets light text, so confirm can finish without the color page.
		if (checked) { 
			if (v == findViewById(R.id.config_radio_theme_light)) {
				theme = "light"; 
				textcolor = "dark";
			}
			else if (v == findViewById(R.id.config_radio_theme_dark)) {
				theme = "dark"; 
				textcolor = "light";
			}
			else if (v == findViewById(R.id.config_radio_theme_transparent))
				theme = "transparent"; 
			else if (v == findViewById(R.id.config_radio_theme_none))
				theme = "none"; 
		} 

	}

	// onClick of radio button textcolor
	public void onClickCheckTextcolor(View v) {

		// get checked
		boolean checked = ((RadioButton) v).isChecked();

		// deselect all
		((RadioButton) findViewById(R.id.config_radio_textcolor_light)).setChecked(false);
		((RadioButton) findViewById(R.id.config_radio_textcolor_dark)).setChecked(false);

		// select the one you've pressed
		((RadioButton) v).setChecked(checked);

		// An unchecked press falls back to "light", so after any press on this page textcolor is
		// never empty and OK can confirm.
		if (checked) { // if i've pressed an active button save it as text color
			if (v == findViewById(R.id.config_radio_textcolor_light)) textcolor = "light"; 
			else if (v == findViewById(R.id.config_radio_textcolor_dark)) textcolor = "dark";
			else textcolor = "light"; 
		} else { // else save light
			textcolor = "light"; 
		}

	}

}
