/*
 * Base class for step fragments; next hands the host activity back to the controller.
 */
package com.jalrinor.metro.lib.logic

import com.jalrinor.gui.material.MaterialFragment

abstract class WorkflowFragment : MaterialFragment() {

    protected lateinit var workflowController: WorkflowController

    fun next() {
        // Does nothing while the fragment is detached. A host that is not a WorkflowActivity makes
        // the cast throw.
        activity?.let { activity ->
            this.workflowController.continueWorkflow(activity as WorkflowActivity)
        }
    }
}
