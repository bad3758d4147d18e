/*
 * Builds the overlay step from the shared step layout, with the app name put into its message. The
 * action button opens the system overlay-permission page for this package. The skip button turns
 * SYSTEM_OVERLAY off and calls next(). The fragment never checks the grant itself: it calls next()
 * on any resume after its first, so coming back from the system page moves the flow on whether or
 * not the user allowed the overlay.
 */
package com.jalrinor.metro.lib.views.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.win8.lib.R;

/**
 * Onboarding step for the charm-bar overlay: it opens the system page that lets the app draw over
 * other apps; skipping turns the overlay setting off.
 */
public class OnboardingOverlayFragment extends MetroOnboardingFragment {

    /**
     * True until the first onResume has run; that first resume is the step appearing, not a return
     * from the system page.
     */
    private boolean isFirstResume = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_onboarding_step, container, false);
        ((TextView) result.findViewById(R.id.onboarding_message)).setText(getString(R.string.onboarding_overlay_message, getString(R.string.app_name)));
        Button action = result.findViewById(R.id.onboarding_action);
        action.setText(R.string.onboarding_overlay_action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package: URI opens the page for this app directly instead of a list of all
                // apps.
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + view.getContext().getPackageName())));
            }
        });
        result.findViewById(R.id.onboarding_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping means no overlay permission, so the setting is switched off before the
                // flow moves on.
                MetroRuntimeProperty.SYSTEM_OVERLAY.get().setBoolean(false);
                next();
            }
        });
        return result;
    }

    /**
     * Back from the system page: the flow checks the permission again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Example: the step shows and resume 1 does nothing; the user opens the system page and
        // comes back, and resume 2 calls next(). Any later resume calls next(), whatever brought
        // the fragment back.
        if (!isFirstResume) {
            next();
        }
        isFirstResume = false;
    }
}
