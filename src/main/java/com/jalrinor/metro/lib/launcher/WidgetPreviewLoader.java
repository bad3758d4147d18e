package com.jalrinor.metro.lib.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.jalrinor.metro.lib.image.WidgetPreviewProcess;

import java.util.HashMap;

/**
 * The preview images of the widget providers, kept per provider: the preview the provider ships,
 * else its app icon on the default widget background (drawn by WidgetPreviewProcess).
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
			preview = new BitmapDrawable(context.getResources(), new WidgetPreviewProcess(context).processBitmap(info));
			previews.put(info.provider, preview);
		}
		return preview;
	}
}
