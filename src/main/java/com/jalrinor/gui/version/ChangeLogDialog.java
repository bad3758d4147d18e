/*
 * Shows the app's change log as an HTML message in a dialog. show reads the running version name
 * and the last version whose log was shown, and getChangeLog turns the changelog XML into HTML,
 * stopping at that last version. show then stores the running version as seen, and shows the
 * dialog only if there is text.
 */
package com.jalrinor.gui.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.R;
import com.jalrinor.gui.rate.ApplicationRatingInfo;

import org.xmlpull.v1.XmlPullParser;

/**
 * Shows the change log of res/xml/changelog.xml: release elements, newest first, each with a
 * version attribute and change elements.
 */
public class ChangeLogDialog {

    private static final String TAG = Logger.makeLogTag(ChangeLogDialog.class);
    /**
     * Holds the version name of the log that was last shown.
     */
    private static final String PREF_LAST_VERSION = "changelog_last_version";

    private final Activity mActivity;

    public ChangeLogDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param full true for the whole log; false for only the releases not shown before, and
     *             nothing when the running version's log was shown already
     */
    public void show(boolean full) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        String version = ApplicationRatingInfo.createApplicationInfo(mActivity).getApplicationVersionName();
        // A full log passes null, so getChangeLog never meets a matching release and lists every
        // release.
        String lastVersion = full ? null : prefs.getString(PREF_LAST_VERSION, null);
        if (!full && version.equals(lastVersion)) {
            return;
        }
        String html = getChangeLog(lastVersion);
        // The version is stored before the empty check, so a run with nothing new still counts as
        // seen and the next non-full call returns early.
        prefs.edit().putString(PREF_LAST_VERSION, version).apply();
        if (TextUtils.isEmpty(html)) {
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.changelog_title)
                .setMessage(Html.fromHtml(html))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The releases newer than sinceVersion (all for null) as HTML.
     */
    private String getChangeLog(String sinceVersion) {
        StringBuilder html = new StringBuilder();
        XmlResourceParser parser = mActivity.getResources().getXml(R.xml.changelog);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("release".equals(parser.getName())) {
                    String release = parser.getAttributeValue(null, "version");
                    // Releases are newest first, so parsing stops at the release seen last. For
                    // example, with the last version 1.2 and the releases 1.4, 1.3, 1.2, only 1.4
                    // and 1.3 are listed. If that version is not in the file, the whole log is
                    // listed.
                    if (release != null && release.equals(sinceVersion)) {
                        break;
                    }
                    // A release without a version attribute gets the heading "null".
                    html.append("<h3>").append(TextUtils.htmlEncode(String.valueOf(release))).append("</h3>");
                } else if ("change".equals(parser.getName())) {
                    // nextText leaves the parser on the end tag of the change element.
                    html.append("&#8226; ").append(TextUtils.htmlEncode(parser.nextText())).append("<br/>");
                }
            }
        } catch (Exception e) {
            // After a parse error, the HTML built so far is still returned.
            Logger.e(TAG, e.getMessage(), e);
        } finally {
            parser.close();
        }
        return html.toString();
    }
}
