/*
 * Onboarding page asking for coarse location access, with a message that names the app. Its button
 * asks MaterialActivity for the permission, and both outcomes call next(), so a denial never stops
 * the onboarding.
 */
package com.jalrinor.metro.lib.views.fragments;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.material.MaterialActivity;
import com.jalrinor.gui.material.PermissionCallback;
import com.jalrinor.win8.lib.R;

public class OnboardingLocationFragment extends MetroOnboardingFragment {

    public static final String TAG = Logger.makeLogTag(OnboardingLoginFragment.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_onboarding_location, container, false);

        final View actionView = result.findViewById(R.id.onboarding_action);
        TextView messageView =  result.findViewById(R.id.onboarding_message);
        String appName = getString(R.string.app_name);
        // The app name fills the placeholder in the message string.
        messageView.setText(getString(R.string.onboarding_location_message, appName));

        // Captured when the view is built; the click handler uses this reference, not a fresh
        // getActivity() call.
        final MaterialActivity activity = (MaterialActivity) getActivity();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Granted and denied both advance with next().
                activity.requestPermission(new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        Logger.d(TAG, "permissionGranted");
                        next();
                    }

                    @Override
                    public void permissionDenied() {
                        Logger.d(TAG, "permissionDenied");
                        next();
                    }
                }, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        });
        return result;
    }
}
