package com.jalrinor.gui.utils;

import android.Manifest;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.jalrinor.basic.utils.Logger;

import java.io.File;

/**
 * The screens' API level checks and facts about apps; the checks shared with the basic library
 * (isDebugKeystore, hasUsageAccessPermission, hasJellyBean, hasLollipop, ...) are inherited.
 */
public class ApplicationUtils extends com.jalrinor.basic.utils.ApplicationUtils {

    private static final String TAG = Logger.makeLogTag(ApplicationUtils.class);

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasIceCreamSandwichMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    public static boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasAPILevel26() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean hasAPILevel29() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAccountPermission(Context context) {
        return hasPermission(context, Manifest.permission.GET_ACCOUNTS);
    }

    /**
     * True for a build that is not debuggable.
     */
    public static boolean isRelease(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static boolean isTVDevice(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Time of the last change of the app's package file, or -1 if the app is not installed.
     */
    public static long getLastModificationDate(Context context, ResolveInfo info) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(info.activityInfo.packageName, 0);
            return new File(applicationInfo.sourceDir).lastModified();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, e.getMessage(), e);
            return -1;
        }
    }

    public static void showInfo(Context context, ResolveInfo info) {
        showInfo(context, info.activityInfo.packageName);
    }

    /**
     * Opens the system's details screen of the app.
     */
    public static void showInfo(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            Logger.e(TAG, e.getMessage(), e);
        }
    }
}
