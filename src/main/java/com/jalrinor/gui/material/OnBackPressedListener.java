package com.jalrinor.gui.material;

/**
 * A fragment that handles the back key before its activity does.
 */
public interface OnBackPressedListener {

    /**
     * @return true if the event was consumed
     */
    boolean onBackPressed();
}
