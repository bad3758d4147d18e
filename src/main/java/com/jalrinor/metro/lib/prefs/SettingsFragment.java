package com.jalrinor.metro.lib.prefs;

import android.os.Bundle;

import com.jalrinor.gui.preferences.BasePreferenceFragment;

/**
 * A page of launcher options. The header that opens it names the preference XML of the page in
 * its extra "resource" (e.g. settings_home); each option there is bound to the key of a
 * MetroRuntimeProperty.
 */
public class SettingsFragment extends BasePreferenceFragment {

    public static final String ARG_RESOURCE = "resource";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(getResources().getIdentifier(getPreferenceLabel(), "xml", getActivity().getPackageName()));
    }

    @Override
    protected String getPreferenceLabel() {
        return getArguments().getString(ARG_RESOURCE);
    }
}
