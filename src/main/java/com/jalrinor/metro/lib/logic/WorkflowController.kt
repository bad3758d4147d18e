/*
 * Contract for a step sequence: continueWorkflow shows the next step, and onWorkflowFinished
 * completes it.
 */
package com.jalrinor.metro.lib.logic

interface WorkflowController {

    fun continueWorkflow(activity: WorkflowActivity)

    fun onWorkflowFinished(activity: WorkflowActivity)

}
