package com.jalrinor.gui.rate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version name and code of the running app, as the rating prompt compares them between launches.
 */
public class ApplicationRatingInfo {

    private String applicationVersionName = "";
    private int applicationVersionCode;

    public static ApplicationRatingInfo createApplicationInfo(Context context) {
        ApplicationRatingInfo info = new ApplicationRatingInfo();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo.versionName != null) {
                info.applicationVersionName = packageInfo.versionName;
            }
            info.applicationVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // the own package is always installed; the defaults stay otherwise
        }
        return info;
    }

    public String getApplicationVersionName() {
        return applicationVersionName;
    }

    public int getApplicationVersionCode() {
        return applicationVersionCode;
    }
}
