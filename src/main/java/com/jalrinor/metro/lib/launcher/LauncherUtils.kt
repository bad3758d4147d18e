/*
 * Answers whether this app's package is the home-screen launcher, using two PackageManager checks.
 * One scans the activities recorded as preferred for a MAIN/HOME filter, and the other resolves a
 * HOME intent to the activity the system would start by default. Both compare package names only,
 * so any activity of this package counts as a match.
 */
package com.jalrinor.metro.lib.launcher

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo

import java.util.ArrayList

class LauncherUtils {
    companion object {
        @JvmStatic
        fun isLauncherDefault(context: Context): Boolean {
            val filter = IntentFilter(Intent.ACTION_MAIN)
            filter.addCategory(Intent.CATEGORY_HOME)
            val intentFilters = ArrayList<IntentFilter>()
            intentFilters.add(filter)
            val myLauncherPackageName: String = context.getPackageName()
            val activities = ArrayList<ComponentName>()
            val packageManager = context.packageManager
            // Fills activities with the components recorded as preferred for the given filters,
            // across all packages because the package argument is null; an empty result makes the
            // method return false.
            packageManager.getPreferredActivities(intentFilters, activities, null)
            for (activity in activities) {
                if (myLauncherPackageName == activity.packageName) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun isMyAppLauncherDefault(context: Context): Boolean {
            val existingHomeIntent = Intent(Intent.ACTION_MAIN)
            existingHomeIntent.addCategory(Intent.CATEGORY_HOME)
            val info: ResolveInfo? = context.packageManager.resolveActivity(
                    existingHomeIntent, PackageManager.MATCH_DEFAULT_ONLY)

            // A null ResolveInfo, or a null activityInfo inside it, yields null here, which never
            // equals the package name, so the result is false.
            return info?.activityInfo?.packageName == context.packageName
        }
    }
}
