package com.jalrinor.metro.lib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * A recently used app as the home screen shows it: the intent that started it, the activity it
 * resolves to, its icon and its title.
 */
public class ApplicationInfo {

	private Intent intent;

	private ResolveInfo resolveInfo;

	private Drawable icon;

	private CharSequence title;

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}

	public void setResolveInfo(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public CharSequence getTitle() {
		return title;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	/**
	 * The icon that was set, else the icon of the resolved activity, else null.
	 */
	public Drawable retrieveIcon(Context context) {
		if (icon == null && resolveInfo != null) {
			icon = resolveInfo.loadIcon(context.getPackageManager());
		}
		return icon;
	}
}
