package com.jalrinor.gui.material.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Decides whether onboarding should still ask for a permission, and remembers which permissions
 * were asked for (or skipped): in memory, and in the default preferences for later starts once a
 * check has given this class the application's context.
 */
public class PermissionUtils {

    private static final String PREF_PREFIX = "permission_asked_";

    private static final Map<String, Boolean> sAsked = new HashMap<String, Boolean>();

    private static Context sContext;

    public static void setHasAsked(String permission, boolean asked) {
        sAsked.put(permission, asked);
        if (sContext != null) {
            getPreferences().edit().putBoolean(PREF_PREFIX + permission, asked).apply();
        }
    }

    private static boolean hasAsked(Context context, String permission) {
        sContext = context.getApplicationContext();
        Boolean asked = sAsked.get(permission);
        return asked != null ? asked : getPreferences().getBoolean(PREF_PREFIX + permission, false);
    }

    /**
     * True while READ_CONTACTS is neither granted nor asked for before.
     */
    public static boolean shouldAskContactPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                && !hasAsked(activity, Manifest.permission.READ_CONTACTS);
    }

    /**
     * True while the app may not draw over other apps.
     */
    public static boolean shouldAskOverlayPermission(Activity activity) {
        return !Settings.canDrawOverlays(activity);
    }

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(sContext);
    }
}
