/*
 * Legacy preference screen built from the settings_headers resource. It logs a screen view on
 * creation, hides the pro header when building the list, reapplies screen-orientation handling on
 * each resume, and asks for confirmation before restarting when the restart header is clicked. A
 * restart schedules the package's launch intent through AlarmManager and then ends the process.
 * isValidFragment accepts only fragment classes named in the same header resource.
 */
package com.jalrinor.metro.lib.prefs;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.jalrinor.gui.analytics.AnalyticsManager;
import com.jalrinor.metro.lib.utils.MetroUtils;
import com.gardabex.win8.lib.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SettingsActivityOld extends PreferenceActivity {

    private static final String TAG = "SettingsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker is initialized before sendScreenView so the screen view has a tracker to go
        // to.
        AnalyticsManager.initializeAnalyticsTracker(getApplicationContext());
        AnalyticsManager.sendScreenView("Settings");
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.settings_headers, target);
        // Matches are collected first and removed afterwards, because removing from target inside
        // the for-each would throw ConcurrentModificationException.
        Collection<Header> hidden = new ArrayList<Header>();
        for (Header header : target) {
            if (header.id == R.id.preference_launcher_pro) {
                hidden.add(header);
            }
        }
        target.removeAll(hidden); // hide the pro header
        hidden = new ArrayList<Header>();
    }

    @Override
    public void onHeaderClick(Header header, int position) {
        // The base handling runs for every header; the restart header additionally gets the
        // confirmation dialog.
        super.onHeaderClick(header, position);

        if (header.id == R.id.preference_restart) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            doRestart(SettingsActivityOld.this.getBaseContext());
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // do nothing
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.settings_header_restart_question))
                    .setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener)
                    .show();
        }
    }

    /**
     * Each of the context, PackageManager and launch intent is checked; if any is null, the method
     * logs and returns without exiting the process. Any exception thrown on the way is also logged
     * and swallowed, so a failed restart leaves the app running.
     */
    public static void doRestart(Context c) {
        try {
            // check if the context is given
            if (c != null) {
                // fetch the packagemanager so we can get the default launch
                // activity
                PackageManager pm = c.getPackageManager();
                if (pm != null) {
                    // create the intent with the default start activity for
                    // the application
                    Intent mStartActivity = pm
                                                   .getLaunchIntentForPackage(c.getPackageName());
                    if (mStartActivity != null) {
                        // CLEAR_TOP makes the relaunched launch activity start with no activities
                        // left above it.
                        mStartActivity
                                      .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // create a pending intent so the application is
                        // restarted
                        // after System.exit(0) was called.
                        // We use an AlarmManager to call this intent in 100ms
                        int mPendingIntentId = 223344;
                        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same
                        // request code, so the alarm fires with this freshly built intent.
                        PendingIntent mPendingIntent = PendingIntent
                                                                    .getActivity(c, mPendingIntentId,
                                                                            mStartActivity,
                                                                            PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) c
                                                           .getSystemService(Context.ALARM_SERVICE);
                        // The alarm is set 100 ms ahead before System.exit; it is held by the
                        // system service, so it still fires after the process is gone. RTC does
                        // not wake a sleeping device.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
                                mPendingIntent);
                        // kill the application
                        System.exit(0);
                    }
                    else {
                        Log.e(TAG,
                                "Was not able to restart application, mStartActivity null");
                    }
                }
                else {
                    Log.e(TAG,
                            "Was not able to restart application, PM null");
                }
            }
            else {
                Log.e(TAG,
                        "Was not able to restart application, Context null");
            }
        }
        catch (Exception ex) {
            Log.e(TAG,
                    "Was not able to restart application");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume applies an orientation setting changed elsewhere as soon as the
        // screen returns.
        MetroUtils.handleScreenOrientation(this);
    }

    @Override
    public Header onGetInitialHeader() {
        return super.onGetInitialHeader();
    }

    @Override
    @SuppressLint("NewApi")
    protected boolean isValidFragment(String fragmentName) {
        if (fragmentName == null) {
            return false;
        }
        List<Header> headers = new ArrayList<Header>();
        // The headers are reloaded without removing the pro header, so its fragment is still
        // accepted here even though it is hidden in the list.
        loadHeadersFromResource(R.xml.settings_headers, headers);
        for (Header header : headers) {
            if (fragmentName.equals(header.fragment)) {
                return true;
            }
        }
        return false;
    }
}
