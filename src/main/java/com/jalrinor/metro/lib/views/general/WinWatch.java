package com.jalrinor.metro.lib.views.general;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;

/**
 * The clock of the home screen: time, date and battery level in the text colour, on the side set
 * by WATCH_ORIENTATION. With the sidebar behaviour it shows only together with the charm bar.
 */
public class WinWatch extends LinearLayout {

	public static final String WATCH_ORIENTATION_LEFT = "left";
	public static final String WATCH_BEHAVE_SIDEBAR = "sidebar";
	public static final String WATCH_DISPLAY_MONTH = "month";

	/** Last battery level in percent, -1 while unknown. */
	private static int sBatteryLevel = -1;

	private TextClock time;
	private TextClock date;
	private TextView battery;

	public WinWatch(Context context) {
		super(context);
		init();
	}

	public WinWatch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		time = new TextClock(getContext());
		time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
		date = new TextClock(getContext());
		battery = new TextView(getContext());
		addView(time);
		addView(date);
		addView(battery);
	}

	/**
	 * Reads the level of the sticky battery intent; a null intent leaves it unknown.
	 */
	public static void checkBatteryLevel(Intent batteryIntent) {
		if (batteryIntent != null) {
			int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			if (level >= 0 && scale > 0) {
				sBatteryLevel = level * 100 / scale;
			}
		}
	}

	/**
	 * Applies side, date format, battery level and text colour from the settings.
	 */
	public void refreshPosition() {
		boolean left = WATCH_ORIENTATION_LEFT.equals(MetroRuntimeProperty.WATCH_ORIENTATION.get().getString());
		int gravity = left ? Gravity.LEFT : Gravity.RIGHT;
		setGravity(gravity);
		String dateFormat = WATCH_DISPLAY_MONTH.equals(MetroRuntimeProperty.WATCH_DISPLAY.get().getString()) ? "d MMMM" : "EEEE";
		date.setFormat12Hour(dateFormat);
		date.setFormat24Hour(dateFormat);
		battery.setText(sBatteryLevel < 0 ? "" : sBatteryLevel + " %");
		int color = MetroRuntimeProperty.TEXT_COLOR.get().getInt();
		time.setTextColor(color);
		date.setTextColor(color);
		battery.setTextColor(color);
	}

	public void show() {
		refreshPosition();
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.INVISIBLE);
	}
}
