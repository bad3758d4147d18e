/*
 * Gives Java callers a static logException entry point, called directly on the CrashReporting
 * class.
 */
package com.jalrinor.gui.utils

@Suppress("UNUSED_PARAMETER")
class CrashReporting {
    companion object {
        @JvmStatic
	    fun logException(t: Throwable) {
        }
    }
}
