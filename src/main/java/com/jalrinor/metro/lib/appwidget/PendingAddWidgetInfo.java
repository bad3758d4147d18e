package com.jalrinor.metro.lib.appwidget;

import android.appwidget.AppWidgetProviderInfo;
import android.os.Parcelable;

/**
 * A widget that is about to be added: its provider, and optional data of a given MIME type for its
 * configuration.
 */
public class PendingAddWidgetInfo {

	public final AppWidgetProviderInfo info;

	public final String mimeType;

	public final Parcelable configurationData;

	public PendingAddWidgetInfo(AppWidgetProviderInfo info, String mimeType, Parcelable configurationData) {
		this.info = info;
		this.mimeType = mimeType;
		this.configurationData = configurationData;
	}
}
