package com.jalrinor.gui.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.analytics.IAnalyticsGuiConstants;
import com.jalrinor.gui.R;
import com.jalrinor.gui.utils.DeveloperUtils;

/**
 * Asks the user to rate the app once it has been launched often enough or installed long enough
 * (the counting is DelayedMessage's, under the preferences "apprater"). Rating or "no thanks" ends
 * the asking; "later" starts the count again.
 */
public class AppRater extends DelayedMessage {

    protected static final String PREF_NAME = "apprater";

    protected AppRater() {
        mPreferenceName = PREF_NAME;
    }

    public static void app_launched(Context context) {
        new AppRater().appLaunched(context);
    }

    @Override
    protected void showMessage(final Context context, final SharedPreferences.Editor editor) {
        final String packageName = context.getPackageName();
        AnalyticsManager.sendEvent(IAnalyticsGuiConstants.ANALYTICS_CATEGORY_RATE, IAnalyticsGuiConstants.ANALYTICS_ACTION_RATE_SHOW, packageName);
        final String appName = context.getString(R.string.app_name);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.apprater_title, appName));
        builder.setMessage(context.getString(R.string.apprater_message, appName));
        builder.setCancelable(isCancelable);
        builder.setPositiveButton(context.getString(R.string.apprater_rate, appName), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
                commitOrApply(editor);
                AnalyticsManager.sendEvent(IAnalyticsGuiConstants.ANALYTICS_CATEGORY_RATE, IAnalyticsGuiConstants.ANALYTICS_ACTION_RATE_YES, packageName);
                DeveloperUtils.showMarket(context, packageName);
            }
        });
        builder.setNeutralButton(R.string.app_rate_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.putBoolean(PREF_REMIND_LATER, true);
                editor.putLong(PREF_LAUNCH_COUNT, 0);
                editor.putLong(PREF_FIRST_LAUNCHED, System.currentTimeMillis());
                commitOrApply(editor);
                AnalyticsManager.sendEvent(IAnalyticsGuiConstants.ANALYTICS_CATEGORY_RATE, IAnalyticsGuiConstants.ANALYTICS_ACTION_RATE_LATER, packageName);
            }
        });
        if (!hideNoButton) {
            builder.setNegativeButton(R.string.apprater_no_thanks, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
                    commitOrApply(editor);
                    AnalyticsManager.sendEvent(IAnalyticsGuiConstants.ANALYTICS_CATEGORY_RATE, IAnalyticsGuiConstants.ANALYTICS_ACTION_RATE_NO, packageName);
                }
            });
        }
        builder.show();
    }
}
