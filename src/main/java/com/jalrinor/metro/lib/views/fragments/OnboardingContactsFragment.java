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
import com.jalrinor.gui.material.util.PermissionUtils;
import com.jalrinor.win8.lib.R;

/**
 * Onboarding step that asks for READ_CONTACTS. The flow moves on whether access is granted, denied
 * or skipped.
 */
public class OnboardingContactsFragment extends MetroOnboardingFragment {

    public static final String TAG = Logger.makeLogTag(OnboardingLoginFragment.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_onboarding_contacts, container, false);

        final View actionView = result.findViewById(R.id.onboarding_action);
        TextView messageView =  result.findViewById(R.id.onboarding_message);
        String appName = getString(R.string.app_name);
        messageView.setText(getString(R.string.onboarding_contacts_message, appName));

        // Captured once, so the host must be a MaterialActivity when the view is built.
        final MaterialActivity activity = (MaterialActivity) getActivity();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both grant and denial advance, so refusing never blocks onboarding.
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
                }, Manifest.permission.READ_CONTACTS);
            }
        });

        View skip = result.findViewById(R.id.onboarding_skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping records READ_CONTACTS as already asked without requesting it, then
                // advances.
                PermissionUtils.setHasAsked(Manifest.permission.READ_CONTACTS, true);
                next();
            }
        });

        return result;
    }
}
