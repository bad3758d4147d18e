/*
 * Base for the home screen's tile grids, holding a start index and lifecycle hooks for subclasses
 * to fill in. Subclasses override performInit to load their tiles and notifyDragFinished to store
 * positions after a drag; here both do nothing, as does unregisterReceiver. updateTilesPreferences
 * returns early when the hosting activity is finishing or paused.
 */
package com.jalrinor.metro.lib.views.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.metro.lib.MetroActivity;
import com.jalrinor.metro.lib.grid.MetroGridView;

public abstract class AbstractAppGridView extends MetroGridView {
	protected int startIndex = 0;

	private IObjectChangeListener listener;

	public AbstractAppGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AbstractAppGridView(Context context, AttributeSet set) {
		super(context, set);
	}

	public AbstractAppGridView(Context context) {
		super(context);
	}

	protected void updateTilesPreferences() {
		// The lock is the application context, one object for the whole process, so grids running
		// this method at the same time take turns.
		synchronized (getContext().getApplicationContext()) {
			Logger.d("updateTilesPreferences", "updateTilesPreferences with" + getContext());
			if (getContext() instanceof Activity) {
				// Only an Activity check comes before the cast, so a hosting activity must be a
				// MetroActivity.
				MetroActivity mc = (MetroActivity) getContext();
				if (mc.isFinishing()) {
					Log.e(AbstractAppGridView.class.getSimpleName(), "Activity is closing, don't update");
					return;
				} else if (mc.isPaused()) {
					Log.e(AbstractAppGridView.class.getSimpleName(), "Activity is paused, don't update");
					return;
				}
			}
		}
	}

	protected void notifyDragFinished() {
	}

	@Deprecated
	protected void initUpdateBroadcastReceiver() {
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void performInit() {
	}

	public void unregisterReceiver() {
	}

	/**
	 * @param start the startIndex to set
	 */
	public void setStartIndex(int start) {
		this.startIndex = start;
	}

	public final static int MIN_ITEM_COUNT = 6;
	public final static int DEFAULT_ITEM_COUNT = 20;
	public final static int DEFAULT_START_POSITION = 20;
}
