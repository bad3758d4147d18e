package com.jalrinor.metro.lib.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.theme.AbstractTheme;

import java.util.HashMap;

/**
 * Icons and labels of the launchable activities, kept per component so that a reload of the app
 * list does not ask the package manager again.
 */
public class IconCache {

	private static class CacheEntry {
		Bitmap icon;
		CharSequence title;
	}

	private final Context context;

	private final PackageManager packageManager;

	private final HashMap<ComponentName, CacheEntry> cache = new HashMap<ComponentName, CacheEntry>();

	public IconCache(Context context) {
		this.context = context.getApplicationContext();
		this.packageManager = context.getPackageManager();
	}

	/**
	 * Fills title and iconBitmap of the app from the cache, loading them on the first request.
	 * A label found in labelCache (may be null) is taken as is.
	 */
	public synchronized void getTitleAndIcon(AppInfo application, ResolveInfo info, HashMap<Object, CharSequence> labelCache) {
		CacheEntry entry = cache.get(application.componentName);
		if (entry == null) {
			entry = new CacheEntry();
			if (labelCache != null && labelCache.containsKey(application.componentName)) {
				entry.title = labelCache.get(application.componentName);
			} else {
				entry.title = info.loadLabel(packageManager);
				if (labelCache != null) {
					labelCache.put(application.componentName, entry.title);
				}
			}
			if (entry.title == null) {
				entry.title = info.activityInfo.name;
			}
			entry.icon = createIconBitmap(loadIcon(info));
			cache.put(application.componentName, entry);
		}
		application.title = entry.title;
		application.iconBitmap = entry.icon;
	}

	/**
	 * Forgets every entry, so that changed or removed packages are read again.
	 */
	public synchronized void flush() {
		cache.clear();
	}

	/**
	 * The icon that the applied icon pack has for the activity, else the activity's own icon.
	 */
	private Drawable loadIcon(ResolveInfo info) {
		AbstractTheme theme = ((MetroLauncherLibApplication) context).getLauncherTheme();
		Drawable icon = theme != null ? theme.getDrawable(info, context.getResources().getDisplayMetrics().densityDpi) : null;
		return icon != null ? icon : info.loadIcon(packageManager);
	}

	private Bitmap createIconBitmap(Drawable icon) {
		if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
			return ((BitmapDrawable) icon).getBitmap();
		}
		int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		if (icon != null) {
			Canvas canvas = new Canvas(bitmap);
			icon.setBounds(0, 0, size, size);
			icon.draw(canvas);
		}
		return bitmap;
	}
}
