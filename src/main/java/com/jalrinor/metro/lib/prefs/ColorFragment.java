/*
 * Settings screen that lists one color picker per stored tile color after the entries from
 * settings_colors. init runs from onCreate and scans all stored preferences for integer values
 * under keys starting with "color_tile". For each match it appends a ColorPickerPreference. Titles
 * join the localized color label with a running counter, so the third match gets the label
 * followed by 3, in map iteration order rather than sorted by key.
 */
package com.jalrinor.metro.lib.prefs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.color.ColorPickerPreference;
import com.jalrinor.gui.preferences.BasePreferenceFragment;
import com.jalrinor.win8.lib.R;

import java.util.Map;

public class ColorFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = Logger.makeLogTag(ColorFragment.class);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.i(TAG, "Arguments: " + getArguments());

        addPreferencesFromResource(R.xml.settings_colors);

        init();
    }

    public void init() {
        int colorIt = 1;
        for (final Map.Entry<String, ?> entry : MetroRuntimeProperty.getPreferences(getActivity()).getAll().entrySet()) {
            // The instanceof check skips a color_tile key holding a non-integer value, and the
            // counter advances only on a match, so the numbers have no gaps.
            if (entry.getKey().startsWith("color_tile") && entry.getValue() instanceof Integer) {
                final Preference colorPrefs = new ColorPickerPreference(getActivity());
                colorPrefs.setKey(entry.getKey());
                colorPrefs.setTitle(getString(R.string.color) + colorIt);
                colorPrefs.setSummary(getString(R.string.settings_color_choose));
                getPreferenceScreen().addPreference(colorPrefs);
                colorIt++;
            }
        }
    }

    @Override
    protected String getPreferenceLabel() {
        return "Colors";
    }
}
