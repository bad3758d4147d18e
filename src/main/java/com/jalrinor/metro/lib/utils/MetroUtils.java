/*
 * Applies the SYSTEM_ORIENTATION runtime property to an activity. Landscape or portrait is
 * requested as is, any other number becomes unspecified, and a null value leaves the activity
 * unchanged.
 */
package com.jalrinor.metro.lib.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;

public class MetroUtils {
	
	public static void handleScreenOrientation(Activity context) {
		String stringVal =  MetroRuntimeProperty.SYSTEM_ORIENTATION.get().getString();
		if (stringVal != null) {
			int orientation = Integer.valueOf(stringVal);
			if (orientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				context.setRequestedOrientation(orientation);
			}
			else {
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}
	}
}
