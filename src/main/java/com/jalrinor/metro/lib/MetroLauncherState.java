package com.jalrinor.metro.lib;

import android.content.Context;

import com.jalrinor.metro.lib.launcher.IconCache;
import com.jalrinor.metro.lib.launcher.WidgetPreviewLoader;

/**
 * The launcher's shared state: the app model, the icon cache and the widget previews. The application context must be
 * set before the first getInstance().
 */
public class MetroLauncherState {

	private static Context sContext;

	private static MetroLauncherState sInstance;

	private final IconCache iconCache;

	private final MetroLauncherModel model;

	private final WidgetPreviewLoader widgetCache;

	private MetroLauncherState(Context context) {
		iconCache = ((MetroLauncherLibApplication) context).getIconCache();
		model = new MetroLauncherModel(context, iconCache);
		widgetCache = new WidgetPreviewLoader(context);
	}

	/**
	 * A new application context (a new process) starts a new state.
	 */
	public static synchronized void setApplicationContext(Context context) {
		Context appContext = context.getApplicationContext();
		if (appContext != sContext) {
			sContext = appContext;
			sInstance = null;
		}
	}

	public static synchronized MetroLauncherState getInstance() {
		if (sInstance == null) {
			if (sContext == null) {
				throw new IllegalStateException("setApplicationContext must be called first");
			}
			sInstance = new MetroLauncherState(sContext);
		}
		return sInstance;
	}

	/**
	 * Hands the model's results to the given callback from now on and returns the model.
	 */
	public MetroLauncherModel setLauncher(MetroHomeActivity launcher, MetroLauncherLauncherCallback callback) {
		model.initialize(callback);
		return model;
	}

	public IconCache getIconCache() {
		return iconCache;
	}

	public WidgetPreviewLoader getWidgetCache() {
		return widgetCache;
	}
}
