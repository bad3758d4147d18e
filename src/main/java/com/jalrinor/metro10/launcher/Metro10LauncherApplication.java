/*
 * Application entry for the launcher build: after the library's setup, it stores the web client ID
 * string in the FIREBASE_WEB_ID runtime property and fills BuildConfigHelper's version fields with
 * fixed values.
 */
package com.jalrinor.metro10.launcher;

import com.jalrinor.basic.utils.BuildConfigHelper;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro10.launcher.lib.Metro10LauncherLibApplication;

public class Metro10LauncherApplication extends Metro10LauncherLibApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		
		MetroRuntimeProperty.FIREBASE_WEB_ID.get().setString(getString(R.string.default_web_client_id));
		
		BuildConfigHelper.VERSION_NAME =  "3.0.0.868";
		BuildConfigHelper.BUILD_TYPE =  "release";
		BuildConfigHelper.VERSION_CODE =  868;
		BuildConfigHelper.VERSION_NAME =  "3.0.0.868";
	}
}
