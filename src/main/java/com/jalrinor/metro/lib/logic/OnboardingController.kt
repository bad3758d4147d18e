/*
 * Drives onboarding as an ordered series of steps, re-evaluating stored properties and permissions
 * on every continueWorkflow call. The fragment for the first unmet step is shown. When no step
 * remains, onWorkflowFinished marks onboarding complete, turns on analytics and crash reporting,
 * and switches to the home activity. Step fragments call back into continueWorkflow when they are
 * done, so the order of these checks is the order the user sees.
 */
package com.jalrinor.metro.lib.logic

import android.content.Intent

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalrinor.gui.material.util.PermissionUtils
import com.jalrinor.metro.lib.MetroHomeActivity
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty
import com.jalrinor.metro.lib.views.fragments.OnboardingContactsFragment
import com.jalrinor.metro.lib.views.fragments.OnboardingOverlayFragment
import com.jalrinor.metro.lib.views.fragments.OnboardingPrivacyFragment

class OnboardingController : WorkflowController {

    override fun continueWorkflow(activity: WorkflowActivity) {
        val isAgbAccepted = MetroRuntimeProperty.AGB_ACCEPTED.get().getBoolean()
        if (!isAgbAccepted) {
            // The privacy step comes first, so no later step, and no analytics enablement, can run
            // until it is accepted.
            activity.showFragment(OnboardingPrivacyFragment(), true)
        } else if (PermissionUtils.shouldAskContactPermission(activity)) {
            activity.showFragment(OnboardingContactsFragment(), true)
        } else {
            val wantSystemOverlay = MetroRuntimeProperty.SYSTEM_OVERLAY.get().getBoolean()
            // The overlay step needs both the feature setting and a missing permission. For
            // example, with SYSTEM_OVERLAY false, onboarding finishes straight after the contacts
            // check.
            if (wantSystemOverlay && PermissionUtils.shouldAskOverlayPermission(activity)) {
                activity.showFragment(OnboardingOverlayFragment(), true)
            } else {
                onWorkflowFinished(activity)
            }
        }
    }

    override fun onWorkflowFinished(activity: WorkflowActivity) {
        MetroRuntimeProperty.ONBOARDING_COMPLETE.get().boolean = true
        val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        // Collection is switched on only here, which is reached only after the privacy check has
        // passed.
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled = true
        activity.startActivity(Intent(activity, MetroHomeActivity::class.java))
        // Finishing removes the onboarding activity from the back stack, so Back from the home
        // screen does not return to it.
        activity.finish()
    }
}
