/*
 * Builds the first onboarding step from the shared step layout, with the app name put into its
 * message; its only control is the action button, which calls next().
 */
package com.jalrinor.metro.lib.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalrinor.win8.lib.R;

/**
 * First onboarding screen: a welcome, and the start of the steps.
 */
public class OnboardingWelcomeFragment extends MetroOnboardingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_onboarding_step, container, false);
        ((TextView) result.findViewById(R.id.onboarding_message)).setText(getString(R.string.onboarding_welcome_message, getString(R.string.app_name)));
        Button action = result.findViewById(R.id.onboarding_action);
        action.setText(R.string.onboarding_welcome_action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is stored here; the button only leads into the following step.
                next();
            }
        });
        // The skip button is removed from the layout, leaving the action button as the only way
        // on.
        result.findViewById(R.id.onboarding_skip).setVisibility(View.GONE);
        return result;
    }
}
