/*
 * Decides when to show a prompt by counting app launches and days since the first launch in a
 * named SharedPreferences file. When a version check is enabled and the stored version differs,
 * appLaunched resets the counters. It stops if "don't show again" is set and switches to the
 * remind-later thresholds when that flag is set. It then increments the count and calls
 * showMessage once either threshold is met. showMessage is an empty hook that receives the pending
 * editor, so its writes are saved together with the count. The theme, cancel and version flags are
 * static and shared by every instance.
 */
package com.jalrinor.gui.rate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.jalrinor.basic.utils.Logger;

public class DelayedMessage {

    private static final String TAG = Logger.makeLogTag(DelayedMessage.class);

    protected static boolean isDark;

    protected static boolean themeSet;

    protected static boolean isVersionNameCheckEnabled = false;
    protected static boolean isVersionCodeCheckEnabled = false;

    protected static boolean isCancelable = true;
    protected static boolean hideNoButton;

    protected static final String PREF_LAUNCH_COUNT = "launch_count";
    protected static final String PREF_FIRST_LAUNCHED = "date_firstlaunch";
    protected static final String PREF_APP_VERSION_NAME = "app_version_name";
    protected static final String PREF_APP_VERSION_CODE = "app_version_code";

    protected static final String PREF_REMIND_LATER = "remindmelater";
    protected static final String PREF_DONT_SHOW_AGAIN = "dontshowagain";

    /**
     * Name of the preferences file that every method reads and writes; nothing in this class
     * assigns it.
     */
    protected String mPreferenceName;

    protected int mDaysUntilPrompt = 3;
    protected int mLaunchesUntilPrompt = 7;

    protected int daysUntilPromptForRemindLater = 3;
    protected int launchesUntilPromptForRemindLater = 7;

    public void setVersionNameCheckEnabled(boolean versionNameCheckEnabled) {
        isVersionNameCheckEnabled = versionNameCheckEnabled;
    }

    public void setVersionCodeCheckEnabled(boolean versionCodeCheckEnabled) {
        isVersionCodeCheckEnabled = versionCodeCheckEnabled;
    }

    public void setNumDaysForRemindLater(int numDays) {
        daysUntilPromptForRemindLater = numDays;
    }

    public void setNumLaunchesForRemindLater(int numLaunches) {
        launchesUntilPromptForRemindLater = numLaunches;
    }

    /**
     * Stores the argument unchanged in the static hideNoButton, so it affects every instance.
     */
    public void setDontRemindButtonVisible(boolean hide) {
        hideNoButton = hide;
    }

    public void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }

    /**
     * Counts a launch using the default thresholds; errors are logged.
     */
    public void appLaunched(Context mContext) {
        try {
            appLaunched(mContext, mDaysUntilPrompt, mLaunchesUntilPrompt);
        } catch (Throwable t) {
            Logger.e(TAG, t.getMessage(), t);
        }
    }

    /**
     * Sets this instance's remind-later thresholds, then delegates with the second int as the
     * normal launch threshold.
     */
    public void appLaunched(Context mContext, int daysUntilPrompt, int untilPromptremindLater, int daysUntilPromptremindLater, int launchesUntilPromptremindLater) {
        setNumDaysForRemindLater(daysUntilPromptremindLater);
        setNumLaunchesForRemindLater(launchesUntilPromptremindLater);
        appLaunched(mContext, daysUntilPrompt, untilPromptremindLater);
    }

    public void appLaunched(Context mContext, int days_until_prompt, int launches_until_prompt) {
        SharedPreferences prefs = mContext.getSharedPreferences(mPreferenceName, 0);
        SharedPreferences.Editor editor = prefs.edit();

        final ApplicationRatingInfo applicationRatingInfo = ApplicationRatingInfo.createApplicationInfo(mContext);

        // The defaults "none" and -1 mean no version was saved yet, so the first run with a check
        // enabled also resets the counters.
        if (isVersionNameCheckEnabled && !applicationRatingInfo.getApplicationVersionName().equals(prefs.getString(PREF_APP_VERSION_NAME, "none"))) {
            editor.putString(PREF_APP_VERSION_NAME, applicationRatingInfo.getApplicationVersionName());
            // resetData writes through its own editor: it clears both flags, zeroes the count and
            // stamps the first-launch time with the current time.
            resetData(mContext);
            commitOrApply(editor);
        }

        if (isVersionCodeCheckEnabled && applicationRatingInfo.getApplicationVersionCode() != prefs.getInt(PREF_APP_VERSION_CODE, -1)) {
            editor.putInt(PREF_APP_VERSION_CODE, applicationRatingInfo.getApplicationVersionCode());
            resetData(mContext);
            commitOrApply(editor);
        }

        // Check if we need to show the dialog
        if (prefs.getBoolean(PREF_DONT_SHOW_AGAIN, false)) {
            return;
        }

        // Remind-later replaces both thresholds for this call, overriding the values the caller
        // passed.
        final Boolean remindLater = prefs.getBoolean(PREF_REMIND_LATER, false);
        if (remindLater) {
            days_until_prompt = daysUntilPromptForRemindLater;
            launches_until_prompt = launchesUntilPromptForRemindLater;
        }

        long launch_count = prefs.getLong(PREF_LAUNCH_COUNT, 0);
        // The count is incremented before the test. With the default of 7 the prompt fires on the
        // seventh call and on every later call until a flag stops it.
        launch_count++;
        editor.putLong(PREF_LAUNCH_COUNT, launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(PREF_FIRST_LAUNCHED, 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(PREF_FIRST_LAUNCHED, date_firstLaunch);
        }

        // Show once either enough launches or enough days have passed
        if (launch_count >= launches_until_prompt
                || System.currentTimeMillis() >= date_firstLaunch + (days_until_prompt * 24L * 60 * 60 * 1000)) {
            showMessage(mContext, editor);
        }

        // Persists the incremented count, the first-launch time and anything showMessage put on
        // the editor.
        commitOrApply(editor);
    }

    public void showMessage(Context context) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(mPreferenceName, 0).edit();
        showMessage(context, editor);
    }

    protected void showMessage(final Context context, final SharedPreferences.Editor editor) {
        // dummy
    }

    public void resetData(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(mPreferenceName, 0).edit();
        editor.putBoolean(PREF_DONT_SHOW_AGAIN, false);
        editor.putBoolean(PREF_REMIND_LATER, false);
        editor.putLong(PREF_LAUNCH_COUNT, 0);
        editor.putLong(PREF_FIRST_LAUNCHED, System.currentTimeMillis());
        commitOrApply(editor);

    }

    /**
     * apply, which writes to disk asynchronously, needs API 9, so Froyo and older fall back to the
     * synchronous commit.
     */
    protected void commitOrApply(SharedPreferences.Editor editor) {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
            editor.apply();
        }else{
            editor.commit();
        }
    }

}
