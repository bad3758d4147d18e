package com.jalrinor.metro.lib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.jalrinor.metro.lib.data.ApplicationInfoEntity;
import com.jalrinor.metro.lib.launcher.AppInfo;
import com.jalrinor.metro.lib.launcher.IconCache;
import com.jalrinor.metro.lib.launcher.Workspace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Loads the launchable apps (MAIN/LAUNCHER activities) with their labels and icons on a worker
 * thread and binds them on the main thread to the callback set by the launcher.
 */
public class MetroLauncherModel {

	private final Context context;

	private final IconCache iconCache;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private MetroLauncherLauncherCallback callbacks;

	private Thread loaderThread;

	MetroLauncherModel(Context context, IconCache iconCache) {
		this.context = context;
		this.iconCache = iconCache;
	}

	void initialize(MetroLauncherLauncherCallback callbacks) {
		synchronized (this) {
			this.callbacks = callbacks;
		}
	}

	/**
	 * Starts loading the apps. The tile home screen has no pages, so synchronousBindPage is not
	 * used. A load that is still running is replaced by the new one.
	 */
	public void startLoader(int synchronousBindPage) {
		synchronized (this) {
			if (loaderThread != null) {
				loaderThread.interrupt();
			}
			loaderThread = new Thread(new Runnable() {
				@Override
				public void run() {
					final ArrayList<AppInfo> apps = loadAllApps();
					if (Thread.currentThread().isInterrupted()) {
						return;
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							MetroLauncherLauncherCallback cb;
							synchronized (MetroLauncherModel.this) {
								cb = callbacks;
							}
							if (cb != null) {
								cb.bindAllApplications(apps);
							}
						}
					});
				}
			}, "MetroLauncherLoader");
			loaderThread.start();
		}
	}

	/**
	 * Reloads everything after a package was installed, changed or removed.
	 */
	public void forceReload() {
		iconCache.flush();
		startLoader(Workspace.INVALID_RESTORE_PAGE);
	}

	/**
	 * Every activity that the package manager reports for MAIN/LAUNCHER, ordered by title, less the
	 * launcher itself and the apps that the drawer's "hide" marked hidden, each with its use count.
	 */
	ArrayList<AppInfo> loadAllApps() {
		HashSet<String> hidden = new HashSet<String>();
		hidden.add(context.getPackageName());
		HashMap<String, Long> useCounts = new HashMap<String, Long>();
		for (ApplicationInfoEntity entity : ((MetroLauncherLibApplication) context).getDatasource().getTileTable().getApplicationInfos()) {
			if (entity.getHidden()) {
				hidden.add(entity.getPackageName());
			}
			useCounts.put(entity.getPackageName(), entity.getUseCount());
		}
		PackageManager packageManager = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infos = packageManager.queryIntentActivities(mainIntent, 0);
		HashMap<Object, CharSequence> labelCache = new HashMap<Object, CharSequence>();
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		for (ResolveInfo info : infos) {
			if (hidden.contains(info.activityInfo.applicationInfo.packageName)) {
				continue;
			}
			AppInfo app = new AppInfo(context, info, labelCache, iconCache);
			Long useCount = useCounts.get(info.activityInfo.applicationInfo.packageName);
			app.useCount = useCount == null ? 0 : useCount;
			apps.add(app);
		}
		Collections.sort(apps, new Comparator<AppInfo>() {
			@Override
			public int compare(AppInfo a, AppInfo b) {
				return a.title.toString().compareToIgnoreCase(b.title.toString());
			}
		});
		return apps;
	}
}
