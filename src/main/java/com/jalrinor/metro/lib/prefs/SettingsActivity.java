/*
 * Hosts the launcher's header-based settings screen and the app restart action. onBuildHeaders
 * loads the header list from the settings XML and drops the launcher-pro entry, and
 * isValidFragment checks fragment names against that same XML. Choosing the restart header asks
 * for confirmation before calling doRestart, which schedules a relaunch through AlarmManager and
 * then ends the process. Analytics are set up in onCreate, and the screen orientation is reapplied
 * on every resume.
 */
package com.jalrinor.metro.lib.prefs;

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

import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.metro.lib.utils.MetroUtils;
import com.jalrinor.win8.lib.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends PreferenceActivity {

  private static final String TAG = "SettingsActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The tracker must be initialized before sendScreenView, or the screen view has no tracker to
    // go through.
    super.onCreate(savedInstanceState);
    // Initialize Analytics Trackers
    AnalyticsManager.initializeAnalyticsTracker(getApplicationContext());
    // Analytics
    AnalyticsManager.sendScreenView("Settings");

  }

  /**
   * Populate the activity with the top-level headers.
   */
  @Override
  public void onBuildHeaders(List<Header> target) {
    loadHeadersFromResource(R.xml.settings_headers, target);

    // now remove unnecessary categories
    List<Header> toRemove = new ArrayList<Header>();
    // Matches are collected in toRemove and removed only after the loop, because removing from
    // target inside the for-each would throw ConcurrentModificationException.
    for (Header header : target) {
      if (header.id == R.id.preference_launcher_pro) {
        toRemove.add(header);
      }
    }
    target.removeAll(toRemove);
    List<Header> data = new ArrayList<Header>();

  }

  @Override
  public void onHeaderClick(Header header, int position) {
    super.onHeaderClick(header, position);
    // Only the restart header opens the confirmation dialog. The superclass click handling runs
    // first for every header.
    if (header.id == R.id.preference_restart) {
      DialogInterface.OnClickListener dialogClickListener =
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                  // Yes calls doRestart with the base context. No, or dismissing the dialog,
                  // leaves the app running.
                  doRestart(getBaseContext());
                  break;
                case DialogInterface.BUTTON_NEGATIVE:
                  break;
              }
            }
          };
      AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
      builder.setMessage(getString(R.string.settings_header_restart_question))
          .setPositiveButton(R.string.yes, dialogClickListener)
          .setNegativeButton(R.string.no, dialogClickListener).show();
    }
  }

  /**
   * Each missing piece (context, PackageManager, launch intent) is logged and the method returns
   * without exiting. The process ends only once a relaunch has been scheduled. Any exception on
   * the way is logged and swallowed, so the app keeps running.
   */
  public static void doRestart(final Context c) {
    try {
      // check if the context is given
      if (c != null) {
        // fetch the packagemanager so we can get the default launch activity
        PackageManager pm = c.getPackageManager();
        // check if we got the PackageManager
        if (pm != null) {
          // create the intent with the default start activity for your application
          Intent mStartActivity = pm.getLaunchIntentForPackage(c.getPackageName());
          if (mStartActivity != null) {
            // CLEAR_TOP makes the relaunched launch activity start with no older activities
            // stacked above it.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int mPendingIntentId = 223344;
            // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code
            // and intent, so repeated restarts do not reuse stale extras.
            PendingIntent mPendingIntent =
                PendingIntent.getActivity(c, mPendingIntentId, mStartActivity,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
            // The alarm lives in the system alarm service, so it still fires about 100 ms after
            // System.exit has killed this process, and that starts the app again.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
            System.exit(0);
          } else {
            Log.e(TAG, "Was not able to restart application, mStartActivity null");
          }
        } else {
          Log.e(TAG, "Was not able to restart application, PM null");
        }
      } else {
        Log.e(TAG, "Was not able to restart application, Context null");
      }
    } catch (Exception ex) {
      Log.e(TAG, "Was not able to restart application");
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // reset screen orientation
    MetroUtils.handleScreenOrientation(this);
  }

  @Override
  public Header onGetInitialHeader() {

    return super.onGetInitialHeader();
  }

  /**
   * Accepts the fragment names declared by the settings headers.
   */
  @Override
  protected boolean isValidFragment(String fragmentName) {
    // A null name is refused at once, before the header XML is parsed.
    if (fragmentName == null) {
      return false;
    }
    // This is a fresh, unfiltered load of the header XML, so the launcher-pro header removed in
    // onBuildHeaders still counts as valid here. Only exact fragment-name matches return true.
    List<Header> headers = new ArrayList<Header>();
    loadHeadersFromResource(R.xml.settings_headers, headers);
    for (Header header : headers) {
      if (fragmentName.equals(header.fragment)) {
        return true;
      }
    }
    return false;
  }
}
