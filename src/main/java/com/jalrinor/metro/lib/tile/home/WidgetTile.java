/*
 * Hosts an Android app widget inside a tile, taking the widget id from the tile record's content
 * string. createView binds the widget to a host view through one static host shared by every
 * instance, then adds that view to the tile. Touches go through the normal tile handling plus a
 * stylus helper. The host view and provider info are kept for callers that manage the widget; both
 * stay null until createView runs.
 */
package com.jalrinor.metro.lib.tile.home;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.launcher.StylusEventHelper;
import com.jalrinor.win8.lib.R;

public class WidgetTile extends TileEntityTile {
	/** Constant <code>TAG="LogHelper.makeLogTag(WidgetTile.class)"</code> */
	private static final String TAG = LogHelper.makeLogTag(WidgetTile.class);

	private static AppWidgetHost host;

	protected AppWidgetHostView hostView;
	protected AppWidgetProviderInfo providerInfo;

	/**
	 * <p>
	 * Constructor for WidgetTile.
	 * </p>
	 * 
	 * @param context
	 *            a {@link android.content.Context} object.
	 * @param data
	 *            a {@link com.jalrinor.metro.lib.data.Tile} object.
	 */
	public WidgetTile(final Context context, final Tile data) {
		super(context, data);
	}

	@Override
	protected View createView() {
		// The content must parse as an int widget id, otherwise a NumberFormatException stops view
		// creation. The stylus helper is created here, so onTouchEvent relies on createView having
		// run.
		int widgetId = Integer.valueOf(data.getTContent());
		mStylusEventHelper = new StylusEventHelper(this);

		AppWidgetManager manager = AppWidgetManager.getInstance(getContext());
		// One listening host is shared by all widget tiles, so the widgets' updates reach their
		// host views.
		if (host == null) {
			// The static host is built from the application context, so it keeps no activity
			// alive. startListening runs only once, when the host is first created.
			host = new AppWidgetHost(getContext().getApplicationContext(), MetroLauncherLibApplication.APPWIDGET_HOST_ID);
			host.startListening();
		}
		providerInfo = manager.getAppWidgetInfo(widgetId);
		hostView = host.createView(getContext(), widgetId, providerInfo);
		hostView.setAppWidget(widgetId, providerInfo);
		LayoutInflater inflaterService = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate attaches the layout to this tile and returns the tile
		// itself. The host view is therefore added as a further child of the tile, stretched to
		// fill it.
		ViewGroup rootView = (ViewGroup) inflaterService.inflate(
				R.layout.view_metro_widget, this);
		FrameLayout.LayoutParams hostLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		hostView.setLayoutParams(hostLayoutParams);
		rootView.addView(hostView);
		return rootView;
	}

	private StylusEventHelper mStylusEventHelper;

	/** {@inheritDoc} */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base handling always runs first. A stylus event recognised by the helper then makes
		// the event count as consumed, whatever the base result was.
		boolean res = super.onTouchEvent(event);
		if (mStylusEventHelper.checkAndPerformStylusEvent(event)) {
			return true;
		}
		return res;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		try {
			super.onRestoreInstanceState(state);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * <p>
	 * Getter for the field <code>hostView</code>.
	 * </p>
	 * 
	 * @return a {@link android.appwidget.AppWidgetHostView} object.
	 */
	public AppWidgetHostView getHostView() {
		return hostView;
	}

	public AppWidgetProviderInfo getProviderInfo() {
		return providerInfo;
	}
}
