/*
 * Builds launch intents for installed apps and starts them, routing through IntentChooser when
 * several activities match. The Intent overload of startIntentLauncher does the core work. It
 * queries matching activities and starts the single match's package launch intent directly. With
 * several matches it opens IntentChooser with the intent as an extra, and with none it shows a
 * toast. The ResolveInfo and AppInfo overloads feed into it and turn failures into an
 * unknown_error toast. The ResolveInfo overload first retries through the package's resolved
 * launcher activity. Smaller helpers report whether a package is installed or a dial handler
 * exists.
 */
package com.jalrinor.metro.lib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.widget.Toast;

import com.jalrinor.basic.utils.ListUtils;
import com.jalrinor.metro.lib.launcher.AppInfo;
import com.jalrinor.win8.lib.R;

import java.util.List;

public class IntentUtils {

	private static final String TAG = "IntentUtils";

	public static Intent readApplicationIntent(ResolveInfo app) {
		return readApplicationIntent(app.activityInfo);
	}

	public static Intent readApplicationIntent(ActivityInfo app) {
		return readApplicationIntent(app.applicationInfo.packageName, app.name);
	}
	
	public static Intent readApplicationIntent(Context context, String packageName) {
		return context.getPackageManager().getLaunchIntentForPackage(packageName);
	}

	/**
	 * name becomes the package and groupName the class of the ComponentName. The result is an
	 * explicit MAIN/LAUNCHER intent with FLAG_ACTIVITY_NEW_TASK, which lets it be started from a
	 * non-Activity context.
	 */
	public static Intent readApplicationIntent(String name, String groupName) {
		final ComponentName cn = new ComponentName(name, groupName);
		Intent result = new Intent(Intent.ACTION_MAIN);
		result.addCategory(Intent.CATEGORY_LAUNCHER);
		result.setFlags(0
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				);
		result.setComponent(cn);
		return result;
	}

	public static Intent getLaunchIntent(Context context, ResolveInfo resInfo) {
		return context.getPackageManager().getLaunchIntentForPackage(resInfo.activityInfo.packageName);
	}

	public static Intent getLaunchIntent(Context context, ActivityInfo resInfo) {
		return context.getPackageManager().getLaunchIntentForPackage(resInfo.packageName);
	}

	
	public static void startIntentLauncher(Context context, AppInfo appInfo) {
		try {
			startIntentLauncher(context, appInfo.intent);
		} catch (Throwable e) {
			Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show();
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * If building or starting from the activity info throws, the launcher activity of
	 * resolvePackageName (or, when unset, the activity's package) is resolved and launched instead. Any failure there shows the
	 * unknown_error toast.
	 */
	public static void startIntentLauncher(Context context, ResolveInfo resInfo) {
		try {
			Intent intent = readApplicationIntent(resInfo);
			startIntentLauncher(context, intent);
		} catch (Throwable e) {
			// recover		
			try {
				Log.e(TAG, e.getMessage(), e);
				// resolvePackageName wins when set; otherwise the activity's own package is used.
				String activityName = resInfo.resolvePackageName != null ? resInfo.resolvePackageName : resInfo.activityInfo.packageName;
				PackageManager packageManager = context.getPackageManager();
				ResolveInfo realResolver = null;
				try {
					// If this lookup throws, a MAIN/LAUNCHER intent limited to the package is
					// resolved instead, with no match flags.
					realResolver = packageManager.resolveActivity(packageManager.getLaunchIntentForPackage(activityName), PackageManager.MATCH_DEFAULT_ONLY);
				} catch (Throwable e1) {
					Log.e(TAG, e1.getMessage(), e1);
					Intent intent = new Intent(Intent.ACTION_MAIN, null);
					intent.setPackage(activityName );
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					realResolver = packageManager.resolveActivity(intent, 0);
				}
				// This re-enters the ResolveInfo overload with the resolved activity, so a second
				// failure runs through the same recovery steps before any toast appears.
				startIntentLauncher(context, realResolver);
			} catch (Throwable e1) {
				Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show();
				Log.e(TAG, e1.getMessage(), e1);
			}			
		}
	}

	public static void startIntentLauncher(Context context, Intent intent) {
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        if(activities != null && activities.size() > 0) {
        	if (activities.size() == 1) {
        		try {
        			// Even with one match, the launch intent of the match's package is started,
        			// not the queried intent itself.
        			Intent launchIntent = getLaunchIntent(context, activities.get(0));
	        		context.startActivity(launchIntent);
        		}
        		catch (Throwable e) {
    				Toast.makeText(context, "Something strange happened. Application could obviously not be opend. Please contact developer", Toast.LENGTH_SHORT).show();
    				Log.e(TAG, e.getMessage(), e);
        		}
        	}
        	else {
        		Intent launchIntent =  new Intent(context, IntentChooser.class);
        		// IntentChooser reads this extra in onCreate and queries the same intent again to
        		// fill its list.
        		launchIntent.putExtra(IntentChooser.EXTRA_INTENT, intent);
        		context.startActivity(launchIntent);
        	}
        }
        else {
        	Toast.makeText(context, "No application installed", Toast.LENGTH_SHORT).show();
        }
	}

	public static boolean isPackageInstalled(Context context, String packagename) {
		// This scans every installed application linearly, and package names must match exactly.
		List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0 );
		for (ApplicationInfo applicationInfo : apps) {
			if (applicationInfo.packageName.equals(packagename)) return true;
		}
		return false;
	}

    public static boolean phoneIntentAvailable(Context context) {
        Intent activitiesToLookFor = new Intent(Intent.ACTION_DIAL, null);
        PackageManager packageMgr = context.getPackageManager();
        List < ResolveInfo > activitiesFound = packageMgr.queryIntentActivities(activitiesToLookFor, 0);
        if (!ListUtils.isNullOrEmpty(activitiesFound)) {
            for (ResolveInfo resolveInfo: activitiesFound) {
                // Dial handlers count only when at least one is not this contacts activity, so a
                // device whose only handler is that activity reports false.
                if (!resolveInfo.activityInfo.name.equals("com.android.contacts.activities.NonPhoneActivity")) {
                    return true;
                }
            }
        }
        return false;
    }
}
