package com.jalrinor.gui.material;

/**
 *   Default adapter that silently ignores all callbacks.
 */

public class PermissionCallbackAdapter implements PermissionCallback {
    /**
     * Override only the outcome you need. The other callback stays a no-op.
     */
    public void permissionGranted()    {

    }

    public void permissionDenied() {

    }
}
