package com.jalrinor.gui.material.util;

import android.view.View;

public class UIUtils {

    /**
     * Makes a decorative view, such as a drawer separator, invisible to touch, focus and
     * accessibility services.
     */
    public static void setAccessibilityIgnore(View view) {
        view.setClickable(false);
        view.setFocusable(false);
        view.setContentDescription("");
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }
}
