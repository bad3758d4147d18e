/*
 * Shows one recently used application as a home tile with a fixed size taken from the shared Tile
 * size tables. The icon is loaded on first image setup and again each time the tile becomes
 * visible. It comes from the hosting activity's ImageFetcher when both the fetcher and the app's
 * ResolveInfo exist; otherwise the icon is read directly. A click opens the preview screen or
 * starts the app's intent, depending on a runtime preference.
 */
package com.jalrinor.metro.lib.tile.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrinor.gui.image.ImageFetcher;
import com.jalrinor.metro.lib.ApplicationInfo;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.PreviewActivity;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.win8.lib.R;

public class RecentAppTile extends AbstractMetroTileView<ApplicationInfo> {

	public RecentAppTile(final Context context, final ApplicationInfo data) {
		super(context, data);
	}

	@Override
	public int getRowCount() {
		return Tile.heights[1];
	}

	@Override
	public int getColumnCount() {
		return Tile.widths[1];
	}

	/**
	 * The context is cast to MetroHomeActivity, so this tile only works inside that activity. The
	 * direct icon path is taken when no fetcher is available or the data has no ResolveInfo to key
	 * the asynchronous load on.
	 */
	private void reloadImage() {
		ImageFetcher imageFetcher = ((MetroHomeActivity) getContext())
				.getImageFetcher();
		if (imageFetcher == null || data.getResolveInfo() == null) {
			Drawable drawable = data.retrieveIcon(getContext());
			imageView.setImageDrawable(drawable);
		} else {
			imageFetcher.loadImage(data.getResolveInfo(), imageView);
		}

	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			reloadImage();
		}
	}

	@Override
	protected void initImage(ApplicationInfo data, ImageView imageView) {
		reloadImage();
	}

	@Override
	protected CharSequence getDescription(ApplicationInfo info) {
		return data.getTitle();
	}

	/**
	 * Any Throwable is caught and shown as a generic error toast instead of escaping the click
	 * handler. That covers reading the preference, showing the preview or starting the intent.
	 */
	@Override
	protected void handleClick(View v) {
		Context context = getContext();
		try {
			Boolean showPreview = MetroRuntimeProperty.SYSTEM_SHOWPREVIEW
					.get().getBoolean();
			if (showPreview) {
				PreviewActivity.show(context, data.getResolveInfo());
			} else {
				Intent intent = data.getIntent();
				context.startActivity(intent);
			}
		} catch (Throwable e) {
			Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void attachViewToParent(View child, int index,
			ViewGroup.LayoutParams params) {
		super.attachViewToParent(child, index, params);
	}
}
