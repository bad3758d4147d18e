/*
 * Side charm bar with five buttons (search, share, start, devices and settings), each routed to an
 * overridable perform method that logs an analytics event and then acts. Search and start switch
 * the home activity to the app drawer when the bar sits inside it, and otherwise launch that
 * activity as a new task and close the bar. Share and settings always close the bar afterwards.
 * The devices action is handed to a listener supplied through setDevicesClickListener, with
 * closing the bar as the fallback.
 */
package com.jalrinor.metro.lib.views.general;

import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.gui.utils.DeveloperUtils;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.MetroHomeMode;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.prefs.SettingsActivity;
import com.jalrinor.win8.lib.R;

public class CharmBar extends SidebarView {
	public static String POSITION_LEFT = "0";
	public static String POSITION_RIGHT = "1";
	private View.OnClickListener devicesClickListener;

	protected void initLayout() {
		hideImmediate();

		// Listener initialisieren
		findViewById(R.id.charm_search).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				performSearchClick(v);
			}
		});

		findViewById(R.id.charm_share).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				performShareClick(v);
			}
		});

		findViewById(R.id.charm_start).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				performStartClick(v);
			}
		});

		findViewById(R.id.charm_devices).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				performDevicesClick(v);
			}
		});

		findViewById(R.id.charm_settings).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				performSettingsClick(v);
			}
		});
	}

	@Override
	public synchronized void show() {
		super.show();

		AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
		AnalyticsManager.sendEvent("Sidebar", "Show", "Charmbar", 0L);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		ImageView iv = (ImageView) findViewById(R.id.ImageView3);
		// LightingColorFilter multiplies each channel by the system color, tinting the image anew
		// on every visibility change; the add value 1 raises only blue by one step.
		iv.setColorFilter(new LightingColorFilter(MetroRuntimeProperty.SYSTEM_COLOR.get().getInt(), 1));
	}

	public CharmBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CharmBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CharmBar(Context context) {
		super(context);
	}

	@Override
	protected View inflateLayout(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.view_main_sidebar, this);
		ScrollView sv = (ScrollView) view.findViewById(R.id.charm_scroll);

		// On TV devices the scroll view is made non-focusable so it does not take focus itself.
		if (ApplicationUtils.isTVDevice(getContext())) {
			sv.setFocusable(false);
		}

		return view;
	}

	protected void performSearchClick(View v) {
		AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
		AnalyticsManager.sendEvent("Charmbar", "Search", null, 0L);

		// Inside MetroHomeActivity the mode switches in place and this method does not hide the
		// bar.
		if (getContext() instanceof MetroHomeActivity) {
			((MetroHomeActivity) getContext()).switchMode(MetroHomeMode.APPDRAWER, true);
		} else {
			Intent intent = new Intent(getContext(), MetroHomeActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is
			// not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);

			hide();
		}
	}

	protected void performStartClick(View v) {
		AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
		AnalyticsManager.sendEvent("Charmbar", "Start", null, 0L);

		if (getContext() instanceof MetroHomeActivity) {
			((MetroHomeActivity) getContext()).switchMode(MetroHomeMode.APPDRAWER);
		} else {
			Intent intent = new Intent(getContext(), MetroHomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);

			hide();
		}
	}

	protected void performShareClick(View v) {
		AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
		AnalyticsManager.sendEvent("Charmbar", "Share", null, 0L);

		shareIt();
		hide();
	}

	public void setDevicesClickListener(View.OnClickListener devicesClickListener) {
		this.devicesClickListener = devicesClickListener;
	}

	protected void performDevicesClick(View v) {
		AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
		AnalyticsManager.sendEvent("Charmbar", "Devices", null, 0L);

		// A supplied listener takes over entirely, including whether the bar closes.
		if (this.devicesClickListener != null) {
			this.devicesClickListener.onClick(v);
		} else {
			hide();
		}
	}

	protected void performSettingsClick(View v) {
		AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
		AnalyticsManager.sendEvent("Charmbar", "Settings", null, 0L);

		Intent intent = new Intent(getContext(), SettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);

		hide();
	}

	protected void shareIt() {
		Context ctx = getContext();
		// The app name is passed to share and also fills the first placeholder of menu_share_text,
		// with the package name filling the second.
		String sharedBody = ctx.getString(R.string.app_name);

		DeveloperUtils.share(ctx, sharedBody, ctx.getString(R.string.menu_share_text, sharedBody, ctx.getPackageName()));
	}
}
