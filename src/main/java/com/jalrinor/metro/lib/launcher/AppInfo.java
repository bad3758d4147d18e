package com.jalrinor.metro.lib.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * A launchable app of the drawer: its title, its icon and the intent that starts it.
 */
public class AppInfo {

	public CharSequence title;

	public ComponentName componentName;

	public Bitmap iconBitmap;

	public Intent intent;

	/**
	 * How often the app was launched from the drawer, as stored in its ApplicationInfoEntity.
	 */
	public long useCount;

	/**
	 * Title and icon come from the icon cache; labelCache may be null.
	 */
	public AppInfo(Context context, ResolveInfo info, HashMap<Object, CharSequence> labelCache, IconCache iconCache) {
		componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(componentName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		iconCache.getTitleAndIcon(this, info, labelCache);
	}

	/**
	 * An entry without a component is a place for an advertisement in the drawer list.
	 */
	public boolean isAdvertisement() {
		return componentName == null;
	}

	@Override
	public String toString() {
		return "AppInfo(" + title + ", " + componentName + ")";
	}
}
