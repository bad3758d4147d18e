/*
 * Base class for onboarding step fragments, giving each one its own OnboardingController so that
 * next() advances onboarding.
 */
package com.jalrinor.metro.lib.views.fragments

import com.jalrinor.metro.lib.logic.OnboardingController
import com.jalrinor.metro.lib.logic.WorkflowFragment

open class MetroOnboardingFragment : WorkflowFragment() {

    init {
        this.workflowController = OnboardingController()
    }
}
