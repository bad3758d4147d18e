package com.jalrinor.gui.material;

/**
 * Result of a runtime permission request made through {@link PermissionHelper}.
 */
public interface PermissionCallback {

    void permissionGranted();

    void permissionDenied();
}
