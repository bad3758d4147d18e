package com.jalrinor.metro.lib.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * The preview images of the widget providers, kept per provider: the preview the provider ships,
 * else its icon.
 */
public class WidgetPreviewLoader {

	private final Context context;

	private final HashMap<ComponentName, Drawable> previews = new HashMap<ComponentName, Drawable>();

	public WidgetPreviewLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public synchronized Drawable getPreview(AppWidgetProviderInfo info) {
		Drawable preview = previews.get(info.provider);
		if (preview == null) {
			int density = context.getResources().getDisplayMetrics().densityDpi;
			preview = info.loadPreviewImage(context, density);
			if (preview == null) {
				preview = info.loadIcon(context, density);
			}
			previews.put(info.provider, preview);
		}
		return preview;
	}
}
