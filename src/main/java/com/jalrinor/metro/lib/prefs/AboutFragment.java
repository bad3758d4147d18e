/*
 * Builds the About settings screen from settings_about. It shows the installed version name and
 * the current year, a license-status summary, and click handlers that open store pages, the
 * developer's app list, onboarding and the changelog. The license summary checks conditions in a
 * fixed priority: premium account, licensed pro package, promo, any other pro unlock, and
 * otherwise no license. The version name is also written to the ABOUT_VERSION runtime property.
 */
package com.jalrinor.metro.lib.prefs;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.preferences.BasePreferenceFragment;
import com.jalrinor.gui.utils.DeveloperUtils;
import com.jalrinor.gui.version.ChangeLogDialog;
import com.jalrinor.metro.lib.MetroOnboardingActivity;
import com.jalrinor.metro.lib.license.WinVersionUtils;
import com.jalrinor.win8.lib.R;

import java.util.Calendar;

public class AboutFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = LogHelper.makeLogTag(AboutFragment.class);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.i(TAG, "Arguments: " + getArguments());

        addPreferencesFromResource(R.xml.settings_about);
        final PreferenceScreen screen = getPreferenceScreen();
        screen.getSharedPreferences();

        // Looked up by the runtime property's key, so the XML entry must use
        // ABOUT_VERSION.getKey(); otherwise preference is null and the setTitle calls throw.
        Preference preference = screen.findPreference(MetroRuntimeProperty.ABOUT_VERSION.getKey());
        try {
            PackageInfo pinfo;
            // Flag 0 asks for no extra package details; only versionName is put on screen.
            pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            int versionNumber = pinfo.versionCode;
            String versionName = pinfo.versionName;

            MetroRuntimeProperty.ABOUT_VERSION.get().setString(versionName);
            preference.setTitle(getActivity().getString(R.string.settings_about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            preference.setTitle(getActivity().getString(R.string.settings_about_version, "?"));
            Log.e(TAG, e.getMessage(), e);
        }

        final int year = Calendar.getInstance().get(Calendar.YEAR);
        // The year is turned into a string with year + "" because the format argument is passed as
        // text.
        preference.setSummary(getActivity().getString(R.string.settings_about_version_summary, year + ""));

        // Like the version entry, this must exist under ABOUT_LICENSED.getKey() or setSummary
        // throws.
        Preference licensedPreference = screen.findPreference(MetroRuntimeProperty.ABOUT_LICENSED.getKey());
        // The first matching branch wins, so a premium account that also has a licensed pro
        // package shows license_premium. A user who is neither premium nor licensed but has the
        // promo flag gets license_promo. The isProVersion branch covers pro states that none of
        // the earlier checks match.
        if (WinVersionUtils.isPremiumUser(getActivity())) {
            licensedPreference.setSummary(getString(R.string.license_premium));
        } else if (WinVersionUtils.isProPackage(getActivity()) && WinVersionUtils.isLicensed()) {
            licensedPreference.setSummary(getString(R.string.license_pro));
        } else if (WinVersionUtils.isPromo()) {
            licensedPreference.setSummary(getString(R.string.license_promo));
        } else if (WinVersionUtils.isProVersion(getActivity())) {
            licensedPreference.setSummary(getString(R.string.license_unlock));
        } else {
            licensedPreference.setSummary(getString(R.string.license_no_license));
        }

        // The go-pro entry opens the store page named by the proPackage string, and is removed
        // from the screen when the user already counts as pro.
        Preference rate = screen.findPreference("settings_about_gopro");
        if (rate != null) {
            rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    DeveloperUtils.showMarket(getActivity(), getString(R.string.proPackage));
                    return true;
                }
            });
            if (WinVersionUtils.isProVersion(getActivity())) {
                screen.removePreference(rate);
            }
        }

        // One variable is reused for each optional entry, and every one is wired only if the XML
        // contains it.
        rate = screen.findPreference("settings_about_rate");
        if (rate != null) {
            rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    // Rate opens the store page of the installed package itself, not the pro
                    // package.
                    DeveloperUtils.showMarket(getActivity(), getActivity().getPackageName());
                    return true;
                }
            });
        }

        rate = screen.findPreference("settings_about_more");
        if (rate != null) {
            rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    DeveloperUtils.showDeveloperApps(getActivity());
                    return true;
                }
            });
        }

        rate = screen.findPreference("settings_about_onboarding");
        if (rate != null) {
            rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    MetroOnboardingActivity.start(getActivity());
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onPreferenceTreeClick(final PreferenceScreen preferenceScreen, final Preference preference) {
        // The changelog entry is handled here instead of by a listener. The isEmpty check keeps
        // equals from being called on a null key.
        if (!TextUtils.isEmpty(preference.getKey()) && preference.getKey().equals("settings_about_changelog")) {
            new ChangeLogDialog(getActivity()).show(true);
            return true;
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    protected String getPreferenceLabel() {
        return "About";
    }
}
