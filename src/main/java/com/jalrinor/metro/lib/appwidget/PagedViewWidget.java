package com.jalrinor.metro.lib.appwidget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrinor.metro.lib.launcher.WidgetPreviewLoader;
import com.jalrinor.win8.lib.R;
import com.gardabex.matrix.drag.IDataViewContainer;

/**
 * A widget provider in the drawer: its preview and its label (layout apps_customize_widget). As a
 * grid item (WidgetDrawerAdapter) it holds the provider set last and spans one cell.
 */
public class PagedViewWidget extends LinearLayout implements IDataViewContainer<AppWidgetProviderInfo> {

	private AppWidgetProviderInfo info;

	private WidgetPreviewLoader previewLoader;

	public PagedViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageView getPagedViewWidgetImageView() {
		return (ImageView) findViewById(R.id.view_app_small_image);
	}

	public void applyFromAppWidgetProviderInfo(AppWidgetProviderInfo info, WidgetPreviewLoader previewLoader) {
		this.info = info;
		this.previewLoader = previewLoader;
		((TextView) findViewById(R.id.view_app_small_text)).setText(info.loadLabel(getContext().getPackageManager()));
	}

	/**
	 * Shows the preview of the provider set last, if there is one.
	 */
	public void ensurePreview() {
		if (info != null && previewLoader != null) {
			getPagedViewWidgetImageView().setImageDrawable(previewLoader.getPreview(info));
		}
	}

	/**
	 * Forgets the provider when the row is recycled.
	 */
	public void clear() {
		info = null;
		getPagedViewWidgetImageView().setImageDrawable(null);
		((TextView) findViewById(R.id.view_app_small_text)).setText(null);
	}

	@Override
	public AppWidgetProviderInfo getContainer() {
		return info;
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public int getRowCount() {
		return 1;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setParent(ViewGroup parent) {
	}
}
