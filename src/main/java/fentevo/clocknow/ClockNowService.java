/*
 * Keeps the home-screen widget current from a started service: onCreate loads two typefaces from
 * assets and registers one ClockNowWidget receiver for configuration, battery, minute-tick and
 * connectivity broadcasts, and each onStartCommand runs update. update reads the theme preferences
 * into fields, sets the background and tap targets, then calls updateToggle and updateClock and
 * draws the battery digits before pushing its own views last. updateToggle shows one
 * preference-selected system switch icon or, for the calendar choice, the day of month via
 * updateCalendar. The text colour field set at the start of update is read by every drawing
 * helper, so they must run after it.
 */
package fentevo.clocknow;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Draws the widget into RemoteViews. Clock, battery and day text are rendered into bitmaps with
 * bundled fonts rather than set as text. Each helper builds its own RemoteViews from
 * R.layout.clock and pushes it separately, as a partial update that keeps what the others set.
 */
public class ClockNowService extends Service {
	
	/**
	 * Loaded once in onCreate; the thin face draws the clock, the light face draws the battery
	 * digits and the day of month.
	 */
	private Typeface typefaceLight;
	private Typeface typefaceThin;
	
	/**
	 * Compared case-insensitively in update: "dark", "transparent" and "none" pick their own
	 * backgrounds, and any other value, including the default, falls to the light background.
	 */
	private String theme;
	/**
	 * Set in update before any helper draws; true paints text white, false paints it gray.
	 */
	private boolean whiteTextColor;
	
	/**
	 * Starts at 99 and is overwritten on each update that finds a battery intent; a missing
	 * EXTRA_LEVEL gives 0.
	 */
	private int level = 99;

	/**
	 * Each flag picks which of its two bitmap fields the next draw fills, and is flipped after
	 * every draw. The new bitmap goes into one slot and the other slot, holding the previously
	 * pushed image, is recycled and nulled.
	 */
	private Boolean boolClockIsOn1 = true;
	private Boolean boolBatteryIsOn1 = true;
	private Boolean boolCalendarIsOn1 = true;
	
	/**
	 * Paired with the flags above: after any draw one field of a pair holds the bitmap just handed
	 * to RemoteViews and the other is null.
	 */
	private Bitmap bitmapClock1;
	private Bitmap bitmapClock2;
	private Bitmap bitmapBattery1;
	private Bitmap bitmapBattery2;
	private Bitmap bitmapCalendar1;
	private Bitmap bitmapCalendar2;

	/**
	 * One receiver instance is registered under four filters, so the single unregisterReceiver in
	 * onDestroy removes all four registrations.
	 */
	private ClockNowWidget mReceiver;
	
	@Override
	public void onCreate() {

		// Typefaces must exist before any draw; onStartCommand, which triggers drawing, runs only
		// after onCreate.
		typefaceLight = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
		
		typefaceThin = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");

    	IntentFilter intentFilterConfig = new IntentFilter("android.intent.action.CONFIGURATION_CHANGED");
    	IntentFilter intentFilterBattery = new IntentFilter("android.intent.action.BATTERY_CHANGED");
    	// The minute tick is delivered only to receivers registered at run time, which is why
    	// registration happens here rather than in a manifest.
    	IntentFilter intentFilterTick = new IntentFilter("android.intent.action.TIME_TICK");
    	IntentFilter intentFilterData = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

    	mReceiver = new ClockNowWidget();
    	registerReceiver(mReceiver, intentFilterConfig);
        registerReceiver(mReceiver, intentFilterBattery);
        registerReceiver(mReceiver, intentFilterTick);
        registerReceiver(mReceiver, intentFilterData);

        super.onCreate();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start request redraws the whole widget, and the default Service restart behaviour
		// is returned.
		buildUpdate();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
	
	/**
	 * Plain delegate to update.
	 */
	private void buildUpdate(){
        update();
	}

	@SuppressLint("SimpleDateFormat")
	void update() {

		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver for the sticky battery action registers nothing and just
		// returns the last battery intent, or null if none has been sent.
		final Intent batt = getApplicationContext().registerReceiver(null, filter);
		
		// Naming the provider class makes getAppWidgetIds return every placed instance, so each
		// push below reaches all of them at once.
		ComponentName thisWidget = new ComponentName(this, ClockNowWidget.class);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.clock);
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        theme = prefs.getString("ClockNowClockTheme", "light");
        
        // A light theme defaults to gray text and every other theme to white; a stored
        // ClockNowClockTextColor value overrides either default.
        if("light".equalsIgnoreCase(theme))
        	whiteTextColor = prefs.getBoolean("ClockNowClockTextColor", false);
        else
        	whiteTextColor = prefs.getBoolean("ClockNowClockTextColor", true);
        
        // Both lines are made visible first because partial updates keep earlier values; without
        // this, leaving the "none" theme would keep them hidden.
        remoteViews.setViewVisibility(R.id.line_element_clock_0, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.line_element_clock_1, View.VISIBLE);
        if(theme.equalsIgnoreCase("dark"))
        	remoteViews.setInt(R.id.layout_clock, "setBackgroundResource", R.drawable.background_dark);
        else if(theme.equalsIgnoreCase("transparent"))
        	remoteViews.setInt(R.id.layout_clock, "setBackgroundResource", R.drawable.background_transparent);
        else if(theme.equalsIgnoreCase("none"))
		{
        	// A resource id of 0 removes the background instead of setting one.
        	remoteViews.setInt(R.id.layout_clock, "setBackgroundResource", 0);
            remoteViews.setViewVisibility(R.id.line_element_clock_0, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.line_element_clock_1, View.INVISIBLE);
		}
        else
        	remoteViews.setInt(R.id.layout_clock, "setBackgroundResource", R.drawable.background_light);
        
        Intent iClock = new Intent(this, Clock.class);
        iClock.setAction("fentevo.Clock");
        // Clock and Battery both use request code 0, so their PendingIntents stay distinct only
        // because their component and action differ. FLAG_CANCEL_CURRENT replaces any earlier
        // matching one each update.
        final PendingIntent piClock = PendingIntent.getBroadcast(this, 0, iClock, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.text_time, piClock);
        
        Intent iBattery = new Intent(this, Battery.class);
        iBattery.setAction("fentevo.Battery");
        final PendingIntent piBattery = PendingIntent.getBroadcast(this, 0, iBattery, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout_battery, piBattery);
        
        // updateToggle and updateClock each push their own partial update before this method
        // pushes its views at the end.
        updateToggle();
        
        updateClock();
        
        if(batt != null) {
        	
			// The raw level is used without dividing by EXTRA_SCALE, so the digits and icon bucket
			// treat it as a 0 to 100 value.
			level = batt.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			

	        // updateBattery pushes the digits now; the icon chosen below goes out only with this
	        // method's final push.
	        updateBattery(""+level);
	        
			int status = batt.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
	        // Only BATTERY_STATUS_CHARGING selects the charging set; full, discharging, unknown
	        // and other statuses use the plain set.
	        if(status == BatteryManager.BATTERY_STATUS_CHARGING)
	        {
	        	// Buckets step by ten with a strict greater-than: 99 or 100 picks
	        	// battery100charging, 95 picks battery90charging, 91 also picks battery90, 90
	        	// picks battery80, and 10 or less picks battery00charging.
	        	if(level > 98)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery100charging);
		        else if(level > 90)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery90charging);
		        else if(level > 80)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery80charging);
		        else if(level > 70)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery70charging);
		        else if(level > 60)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery60charging);
		        else if(level > 50)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery50charging);
		        else if(level > 40)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery40charging);
		        else if(level > 30)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery30charging);
		        else if(level > 20)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery20charging);
		        else if(level > 10)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery10charging);
		        else
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery00charging);
	        }
	        else
	        {
		        // Same thresholds as the charging branch, e.g. a level of 45 shows battery40 and
		        // 11 shows battery10.
		        if(level > 98)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery100);
		        else if(level > 90)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery90);
		        else if(level > 80)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery80);
		        else if(level > 70)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery70);
		        else if(level > 60)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery60);
		        else if(level > 50)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery50);
		        else if(level > 40)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery40);
		        else if(level > 30)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery30);
		        else if(level > 20)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery20);
		        else if(level > 10)
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery10);
		        else
		        	remoteViews.setImageViewResource(R.id.image_battery, R.drawable.battery00);
		    }
        }
        
        // Sends the background, tap targets and battery icon; when no battery intent was found the
        // icon previously shown is left as it was.
        AppWidgetManager.getInstance(this).partiallyUpdateAppWidget(
			AppWidgetManager.getInstance(this).getAppWidgetIds(thisWidget), remoteViews);
	}

        
	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	void updateToggle() {

		ComponentName thisWidget = new ComponentName(this, ClockNowWidget.class);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.clock);
        
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String element = sharedPreferences.getString("ClockNowElement", "");
		Intent intent = null;
		PendingIntent pendingIntent = null;

		// Reset to the icon layout first, since partial updates would otherwise keep the calendar
		// layout after the preference changes; only the calendar branch reverses this.
		remoteViews.setViewVisibility(R.id.image_element, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.layout_calendar, View.GONE);
        if(element.equalsIgnoreCase("calendar"))
        {
            intent = new Intent(this, Calendar.class);
            intent.setAction("fentevo.Calendar");
            
			remoteViews.setViewVisibility(R.id.image_element, View.GONE);
			remoteViews.setViewVisibility(R.id.layout_calendar, View.VISIBLE);
			// updateCalendar pushes its own day-of-month bitmap separately from this method's
			// push.
			updateCalendar();
        }
        else if(element.equalsIgnoreCase("wifi"))
        {
            intent = new Intent(this, Wifi.class);
            intent.setAction("fentevo.Wifi");
            // ENABLING counts as on, so the icon shows on while Wi-Fi is still starting up.
            if(((WifiManager)this.getSystemService(Context.WIFI_SERVICE)).getWifiState() == WifiManager.WIFI_STATE_ENABLED ||
               ((WifiManager)this.getSystemService(Context.WIFI_SERVICE)).getWifiState() == WifiManager.WIFI_STATE_ENABLING)
            	remoteViews.setImageViewResource(R.id.image_element, R.drawable.wifi_on);
            else
            	remoteViews.setImageViewResource(R.id.image_element, R.drawable.wifi_off);
        }
        else if(element.equalsIgnoreCase("gps"))
        {
            intent = new Intent(this, Gps.class);
            intent.setAction("fentevo.Gps");
            if(((LocationManager)getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER))
            	remoteViews.setImageViewResource(R.id.image_element, R.drawable.gps_on);
            else
            	remoteViews.setImageViewResource(R.id.image_element, R.drawable.gps_off);
        }
        else if(element.equalsIgnoreCase("bluetooth"))
        {
            intent = new Intent(this, Bluetooth.class);
            intent.setAction("fentevo.Bluetooth");
            // The default adapter is null on devices without Bluetooth; the resulting exception is
            // caught and the icon is left unchanged.
            try {
                if(!BluetoothAdapter.getDefaultAdapter().isEnabled())
                	remoteViews.setImageViewResource(R.id.image_element, R.drawable.bluetooth_off);
                else
                	remoteViews.setImageViewResource(R.id.image_element, R.drawable.bluetooth_on);
            }
            catch(Exception e) {
            }
        }
        else if(element.equalsIgnoreCase("airplane"))
        {
            intent = new Intent(this, Airplane.class);
            intent.setAction("fentevo.Airplane");
            // From API 17 the airplane flag is read from Settings.Global, before that from
            // Settings.System; a missing value reads as 0, shown as off.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                if(Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 0)
                	remoteViews.setImageViewResource(R.id.image_element, R.drawable.airplane_off);
                else
                	remoteViews.setImageViewResource(R.id.image_element, R.drawable.airplane_on);
            }
            else
            {
                if(Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 0)
                	remoteViews.setImageViewResource(R.id.image_element, R.drawable.airplane_off);
                else
                	remoteViews.setImageViewResource(R.id.image_element, R.drawable.airplane_on);
            }
        }
        else if(element.equalsIgnoreCase("rotation"))
        {
            intent = new Intent(this, Rotation.class);
            intent.setAction("fentevo.Rotation");
			// A missing rotation setting reads as 1 and is shown as on.
			if(Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) == 1)
            	remoteViews.setImageViewResource(R.id.image_element, R.drawable.rotation_on);
            else
            	remoteViews.setImageViewResource(R.id.image_element, R.drawable.rotation_off);
        }
        else if(element.equalsIgnoreCase("sync"))
        {
            intent = new Intent(this, Sync.class);
            intent.setAction("fentevo.Sync");
			try {
            	if(ContentResolver.getMasterSyncAutomatically())
                	remoteViews.setImageViewResource(R.id.image_element, R.drawable.sync_on);
                else
                	remoteViews.setImageViewResource(R.id.image_element, R.drawable.sync_off);
            }
            catch(Exception e) {
            }
        }
        else if(element.equalsIgnoreCase("data"))
        {
            intent = new Intent(this, Data.class);
            intent.setAction("fentevo.Data");
			try {
            	// A null from isMobileDataEnabled throws NullPointerException when unboxed. That is
            	// caught below and the icon is left unchanged.
            	if(isMobileDataEnabled(this))
                	remoteViews.setImageViewResource(R.id.image_element, R.drawable.data_on);
                else
                	remoteViews.setImageViewResource(R.id.image_element, R.drawable.data_off);
            }
            catch(Exception e) {
            }
        }
        else if(element.equalsIgnoreCase("nfc"))
        {
            intent = new Intent(this, Nfc.class);
            intent.setAction("fentevo.Nfc");
			// Checking the feature first avoids calling isEnabled on the null adapter returned on
			// devices without NFC; such devices show the off icon.
			if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC))
			{
				if(NfcAdapter.getDefaultAdapter(this).isEnabled())
					remoteViews.setImageViewResource(R.id.image_element, R.drawable.nfc_on);
				else
					remoteViews.setImageViewResource(R.id.image_element, R.drawable.nfc_off);
			}
			else
				remoteViews.setImageViewResource(R.id.image_element, R.drawable.nfc_off);
        }
        else if(element.equalsIgnoreCase("brightness"))
        {
            intent = new Intent(this, Brightness.class);
            intent.setAction("fentevo.Brightness");
			try {
            	// This getInt has no default, so a missing setting throws
            	// SettingNotFoundException, which is caught and leaves the icon unchanged.
            	if(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                	remoteViews.setImageViewResource(R.id.image_element, R.drawable.brightness_on);
                else
                	remoteViews.setImageViewResource(R.id.image_element, R.drawable.brightness_off);
            }
            catch(Settings.SettingNotFoundException e) {
            }
        }
        else if(element.equalsIgnoreCase("wifiap"))
        {
            intent = new Intent(this, WifiAp.class);
            intent.setAction("fentevo.WifiAp");
            try{
                WifiManager wifi_manager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
                // getWifiApState is looked up by name at run time; a missing method, a failed
                // invoke or a null result unboxed to int throws, is caught, and leaves the icon
                // unchanged.
                Method method = wifi_manager.getClass().getMethod("getWifiApState");
                int apState = (Integer)method.invoke(wifi_manager);
                if (apState == 12 || apState == 13)
                	remoteViews.setImageViewResource(R.id.image_element, R.drawable.wifiap_on);
                else
                	remoteViews.setImageViewResource(R.id.image_element, R.drawable.wifiap_off);
            }
            catch(Exception e) {
            }
        }
        else if(element.equalsIgnoreCase("ringermode"))
        {
            intent = new Intent(this, RingerMode.class);
            intent.setAction("fentevo.RingerMode");
            AudioManager am = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        	// A ringer mode matching none of the three cases leaves the icon unchanged.
        	switch(am.getRingerMode())
        	{
		        case (AudioManager.RINGER_MODE_SILENT):
		        	remoteViews.setImageViewResource(R.id.image_element, R.drawable.ringermode_off);
		        	break;
		        case (AudioManager.RINGER_MODE_VIBRATE):
		        	remoteViews.setImageViewResource(R.id.image_element, R.drawable.ringermode_vibrate);
		        	break;
		        case (AudioManager.RINGER_MODE_NORMAL):
		        	remoteViews.setImageViewResource(R.id.image_element, R.drawable.ringermode_on);
		        	break;
        	}
        }

		// When no element matched, no click is bound here, and any tap target from an earlier
		// update stays because the push is partial.
		if(intent != null) {

        	// Request code 0 is shared with the Clock and Battery intents; each toggle's distinct
        	// component and action keep them from matching one another.
        	pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        	remoteViews.setOnClickPendingIntent(R.id.layout_element, pendingIntent);
		}
        
        AppWidgetManager.getInstance(this).partiallyUpdateAppWidget(AppWidgetManager.getInstance(this).getAppWidgetIds(thisWidget), remoteViews);

		// Only requests a collection; the runtime may ignore it.
		System.gc();
	}
	
	/**
	 * Converts density-independent pixels to whole pixels by truncation; at a density of 2.0, 40
	 * dip gives 80 and 20 dip gives 40.
	 */
	public static int convertDiptoPix(Context context, float dip)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
	
	@SuppressLint("SimpleDateFormat")
	private void updateClock() {
		
		ComponentName thisWidget = new ComponentName(this, ClockNowWidget.class);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.clock);

		// Clock
		String clockText;
		if (DateFormat.is24HourFormat(this))
		{
			SimpleDateFormat formatterClock = new SimpleDateFormat("HH:mm");
			clockText = formatterClock.format(new Date());
		}
		else
		{
			SimpleDateFormat formatterClock = new SimpleDateFormat("hh:mm");
			clockText = formatterClock.format(new Date());
			// The 12-hour pattern pads the hour to two digits, so "09:05" becomes "9:05"; the
			// 24-hour text keeps its zero.
			if('0' == clockText.charAt(0))
				clockText = clockText.substring(1);
		}
	
		// At a density of 2.0 the size is 80 px, pad is 80/9 = 8 px, and the height below is
		// 80/0.75 = 106.67 truncated to 106 px.
		int fontSizePX = convertDiptoPix(this, 40);
		int pad = fontSizePX/9;
		
		Paint paint_text = new Paint();
		paint_text.setAntiAlias(true);
		paint_text.setTypeface(typefaceThin);
		if(whiteTextColor)
			paint_text.setColor(Color.WHITE);
		else
			paint_text.setColor(Color.GRAY);
		paint_text.setTextSize(fontSizePX);
		// Width covers the measured text plus one pad on each side, matching the drawText x offset
		// of pad.
		int textWidth = (int)(paint_text.measureText(clockText) + pad*2);
		// The baseline is drawn at y = fontSizePX, so the extra third of height below it leaves
		// room for descenders.
		int textHeight = (int)(fontSizePX/0.75);

		// The first call fills bitmapClock1 with nothing to recycle; the next fills bitmapClock2
		// and recycles bitmapClock1, and so on alternately.
		if(boolClockIsOn1) {

			bitmapClock1 = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_4444);
			Canvas canvasClock = new Canvas(bitmapClock1);
			canvasClock.drawText(clockText, pad, fontSizePX, paint_text);
			remoteViews.setImageViewBitmap(R.id.text_time, bitmapClock1);
			if(null != bitmapClock2)
			{
				bitmapClock2.recycle();
				bitmapClock2 = null;
			}
		}
		else {
			bitmapClock2 = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_4444);
			Canvas canvasClock = new Canvas(bitmapClock2);
			canvasClock.drawText(clockText, pad, fontSizePX, paint_text);
			remoteViews.setImageViewBitmap(R.id.text_time, bitmapClock2);
			if(null != bitmapClock1) {
				bitmapClock1.recycle();
				bitmapClock1 = null;
			}
		}
		boolClockIsOn1 = !boolClockIsOn1;
		
		AppWidgetManager.getInstance(this).partiallyUpdateAppWidget(AppWidgetManager.getInstance(this).getAppWidgetIds(thisWidget), remoteViews);
	}
	
	private void updateBattery(final String text) {
		
		ComponentName thisWidget = new ComponentName(this, ClockNowWidget.class);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.clock);
		
		int fontSizePX = convertDiptoPix(this, 20);
		int pad = fontSizePX/9;
		
		Paint paint_text = new Paint();
		paint_text.setAntiAlias(true);
		paint_text.setTypeface(typefaceLight);
		if(whiteTextColor)
			paint_text.setColor(Color.WHITE);
		else
			paint_text.setColor(Color.GRAY);
		paint_text.setTextSize(fontSizePX);
		int textWidth = (int)(paint_text.measureText(text) + pad*2);
		int textHeight = (int)(fontSizePX/0.75);
		
		if(boolBatteryIsOn1) {

			bitmapBattery1 = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bitmapBattery1);
			canvas.drawText(text, pad, fontSizePX, paint_text);
			remoteViews.setImageViewBitmap(R.id.text_battery, bitmapBattery1);
			if(null != bitmapBattery2)
			{
				bitmapBattery2.recycle();
				bitmapBattery2 = null;
			}
		}
		else {
			bitmapBattery2 = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bitmapBattery2);
			canvas.drawText(text, pad, fontSizePX, paint_text);
			remoteViews.setImageViewBitmap(R.id.text_battery, bitmapBattery2);
			if(null != bitmapBattery1) {
				bitmapBattery1.recycle();
				bitmapBattery1 = null;
			}
		}
		boolBatteryIsOn1 = !boolBatteryIsOn1;
		
		AppWidgetManager.getInstance(this).partiallyUpdateAppWidget(AppWidgetManager.getInstance(this).getAppWidgetIds(thisWidget), remoteViews);
	}
	
	@SuppressLint("SimpleDateFormat")
	private void updateCalendar() {
		
		ComponentName thisWidget = new ComponentName(this, ClockNowWidget.class);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.clock);
		
		SimpleDateFormat formatterDay = new SimpleDateFormat("dd");
		String dayText = formatterDay.format(new Date());
		
		int fontSizePX = convertDiptoPix(this, 20);
		int pad = fontSizePX/9;
		
		Paint paint_text = new Paint();
		paint_text.setAntiAlias(true);
		paint_text.setTypeface(typefaceLight);
		if(whiteTextColor)
			paint_text.setColor(Color.WHITE);
		else
			paint_text.setColor(Color.GRAY);
		paint_text.setTextSize(fontSizePX);
		int textWidth = (int)(paint_text.measureText(dayText) + pad*2);
		int textHeight = (int)(fontSizePX/0.75);
		
		if(boolCalendarIsOn1) {

			bitmapCalendar1 = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bitmapCalendar1);
			canvas.drawText(dayText, pad, fontSizePX, paint_text);
			remoteViews.setImageViewBitmap(R.id.image_calendar_day, bitmapCalendar1);
			if(null != bitmapCalendar2)
			{
				bitmapCalendar2.recycle();
				bitmapCalendar2 = null;
			}
		}
		else {
			bitmapCalendar2 = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bitmapCalendar2);
			canvas.drawText(dayText, pad, fontSizePX, paint_text);
			remoteViews.setImageViewBitmap(R.id.image_calendar_day, bitmapCalendar2);
			if(null != bitmapCalendar1) {
				bitmapCalendar1.recycle();
				bitmapCalendar1 = null;
			}
		}
		boolCalendarIsOn1 = !boolCalendarIsOn1;
		
		AppWidgetManager.getInstance(this).partiallyUpdateAppWidget(AppWidgetManager.getInstance(this).getAppWidgetIds(thisWidget), remoteViews);
	}


    /**
     * Looks up getMobileDataEnabled by reflection on the manager's runtime class and calls it. Any
     * exception is printed and null is returned, which updateToggle's unboxing turns into a caught
     * NullPointerException.
     */
    public Boolean isMobileDataEnabled(Context context)
    {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Boolean ret = null;
		try{
			// Loading the class by the instance's own name yields its runtime class, and
			// getDeclaredMethod searches only that class, not its superclasses.
			Class<?> c = Class.forName(cm.getClass().getName());
			Method m = c.getDeclaredMethod("getMobileDataEnabled");
			// Allows the call to succeed even when the method is not public.
			m.setAccessible(true);
			ret = (Boolean)m.invoke(cm);
		}
        catch (Exception e) {
			e.printStackTrace();
		}
	    return ret;
    }
}
