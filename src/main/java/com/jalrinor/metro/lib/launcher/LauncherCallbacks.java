package com.jalrinor.metro.lib.launcher;

import java.util.ArrayList;

/**
 * Hooks into the home activity's life cycle and into the binding of the app list.
 */
public interface LauncherCallbacks {

	void onResume();

	void onTrimMemory(int level);

	void bindAllApplications(ArrayList<AppInfo> apps);
}
