package com.jalrinor.metro.lib;

import android.util.Log;

import com.jalrinor.metro.lib.launcher.AppInfo;

import java.util.ArrayList;

/**
 * Receives what the launcher model loaded; the home activity extends it to take the app list.
 */
public class MetroLauncherLauncherCallback {

	private static final String TAG = "LauncherCallback";

	/**
	 * Called on the main thread with the launchable apps.
	 */
	public void bindAllApplications(ArrayList<AppInfo> apps) {
		Log.d(TAG, "bindAllApplications: " + apps.size() + " apps");
	}
}
