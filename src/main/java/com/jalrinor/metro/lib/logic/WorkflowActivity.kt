/*
 * Activity type that controllers receive and that step fragments cast their host to.
 */
package com.jalrinor.metro.lib.logic

import com.jalrinor.gui.material.MaterialActivity

open class WorkflowActivity : MaterialActivity()
