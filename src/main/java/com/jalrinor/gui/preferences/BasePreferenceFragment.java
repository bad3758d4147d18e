package com.jalrinor.gui.preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceFragment;

import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.analytics.IAnalyticsGuiConstants;

/**
 * Settings page that reports itself under its label as an analytics screen while shown, and each
 * preference it changes as an event of category Preference.
 */
public abstract class BasePreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    protected abstract String getPreferenceLabel();

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        AnalyticsManager.sendScreenView(getPreferenceLabel());
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        AnalyticsManager.sendEvent(IAnalyticsGuiConstants.ANALYTICS_CATEGORY_PREFERENCE, getPreferenceLabel(), key);
    }
}
