package com.jalrinor.metro.lib;

/**
 * Marks an activity whose onActivityResult handles the results of the screens it starts.
 */
public interface ActivityResultCallback {
}
