/*
 * Fills the live drawer with two fixed function tiles, Weather and Gallery, each opening the
 * inherited popup menu on a long click. init calls removeAll and adds the tiles with notifications
 * switched off. It then switches notifications back on and calls notifyListeners once.
 */
package com.jalrinor.metro.lib.views.drawer;

import android.content.Context;
import android.view.View;

import com.jalrinor.gui.analytics.AnalyticsManager;
import com.jalrinor.metro.lib.tile.appdrawer.FunctionTile;
import com.jalrinor.metro.lib.tiles.BasicApplicationTiles;
import com.gardabex.matrix.drag.IDataViewContainer;

public class LiveDrawerAdapter extends FunctionDrawerAdapter {

	public LiveDrawerAdapter(Context context) {
		super(context);
	}

	private static final String TAG = "LiveDrawerAdapter";

	@Override
	public void init() {

		removeAll();
		setNotificationEnabled(false);

		final FunctionTile weatherTile = new FunctionTile(getContext(), BasicApplicationTiles.Weather);
		// The menu opens only for views that implement IDataViewContainer. For any other view the
		// listener returns false, leaving the long click unhandled.
		weatherTile.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				boolean done = false;
				if (v instanceof IDataViewContainer<?>) {
					@SuppressWarnings("unchecked")
					IDataViewContainer<BasicApplicationTiles> data = (IDataViewContainer<BasicApplicationTiles>) v;
					showPopupMenu(v, data.getContainer());
					done = true;
				}
				return done;
			}
		});
		addItem(weatherTile);

		final FunctionTile galleryTile = new FunctionTile(getContext(), BasicApplicationTiles.Gallery);
		galleryTile.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Unlike the weather tile, the gallery tile sends a Pin/Livetile event before its
				// menu, labeled with its container's toString.
				AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
				AnalyticsManager.sendEvent("Pin", "Livetile", galleryTile.getContainer().toString(), Long.valueOf(0));
				
				// show menu
				boolean done = false;
				if (v instanceof IDataViewContainer<?>) {
					@SuppressWarnings("unchecked")
					IDataViewContainer<BasicApplicationTiles> data = (IDataViewContainer<BasicApplicationTiles>) v;
					showPopupMenu(v, data.getContainer());
					done = true;
				}
				return done;
			}
		});
		addItem(galleryTile);

		setNotificationEnabled(true);
		notifyListeners();
	}

}
