package com.jalrinor.gui.ad;

import com.jalrinor.basic.utils.Logger;

/**
 * Extend this class if you want to know if an ad is closed
 */
public class AdCloseCallback {

    /**
     * Tag is per instance, so subclasses still log under this class's name.
     */
    private final String TAG = Logger.makeLogTag(AdCloseCallback.class);

    /**
     * Can be used to be informed if an ad is closed
     */
    public void onAdClosed() {
        // Only logs by default; override to react when the ad closes.
        Logger.d(TAG, "onAdClosed");
    }
}
