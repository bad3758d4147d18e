/*
 * Keeps the window's wallpaper in step with a horizontal scroll. Every onScrollChanged calls
 * moveWallpaper, which turns the scroll position into a horizontal wallpaper offset for the host
 * Activity's window. A long click opens a chooser for setting the wallpaper. The offset can only
 * be computed when the context is an Activity and the view has a first child.
 */
package com.jalrinor.gui.views;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.utils.CrashReporting;

/**
 * A HorizontalScrollView that alters the x-offset in its host window's wallpaper as it moves to match the scroll
 * position of the view.
 */
public class HorizontalWallpaperScrollView extends HorizontalScrollView {
	private static final String TAG = Logger.makeLogTag(HorizontalWallpaperScrollView.class);

	public HorizontalWallpaperScrollView(Context context, AttributeSet attrs,
										 int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public HorizontalWallpaperScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HorizontalWallpaperScrollView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Intent i = new Intent(Intent.ACTION_SET_WALLPAPER);
				getContext().startActivity(Intent.createChooser(i,
						"Select Wallpaper"));
				return true;
			}
		});

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		moveWallpaper();
	}

	protected void moveWallpaper() {
		WallpaperManager wm = WallpaperManager.getInstance(getContext());
		try {
			int wallpaperSpace = wm.getDesiredMinimumWidth();
			float scrollViewSpace = getWidth();
			float firstView = getChildAt(0).getWidth();
			// This is the ratio of viewport width to content width, so a 1080 px view over 3240 px
			// of content gives one third.
			float wholeWorld = scrollViewSpace / firstView;
			float currentPos = (float) getScrollX() / wallpaperSpace;
			// With scrollX 1080 and a desired wallpaper width of 2160, currentPos is 0.5 and the
			// offset about 0.17; the vertical offset stays fixed at 0.5.
			float newOffset = currentPos * wholeWorld;
			wm.setWallpaperOffsets(((Activity) getContext()).getWindow()
							.getDecorView().getRootView().getWindowToken(),
					newOffset, 0.5f);
		} catch (Throwable t) {
			// Failures such as a non-Activity context or a missing child are logged and reported
			// instead of escaping the scroll callback.
			Log.e(TAG, t.getMessage(), t);
			CrashReporting.logException(t);
		}
	}
}
