package com.jalrinor.metro.lib.views.fragments;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalrinor.gui.material.MaterialActivity;
import com.jalrinor.gui.material.PermissionCallback;
import com.jalrinor.win8.lib.R;

/**
 * Onboarding step for the sign-in with the device's Google account (MaterialActivity's login
 * through LoginAndAuthHelper); the user may skip it.
 */
public class OnboardingLoginFragment extends MetroOnboardingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_onboarding_step, container, false);
        ((TextView) result.findViewById(R.id.onboarding_message)).setText(R.string.onboarding_login_message);
        Button action = result.findViewById(R.id.onboarding_action);
        action.setText(R.string.onboarding_login_action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As startLoginProcess, but the step moves on only once the account permission is
                // answered: finishing the onboarding before that would drop the request.
                final MaterialActivity activity = (MaterialActivity) getActivity();
                activity.requestPermission(new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        activity.postStartLoginProcess();
                        next();
                    }

                    @Override
                    public void permissionDenied() {
                        next();
                    }
                }, Manifest.permission.GET_ACCOUNTS);
            }
        });
        result.findViewById(R.id.onboarding_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
        return result;
    }
}
