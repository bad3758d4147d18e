package com.jalrinor.gui.views;

/**
 * Told when a view's size changes, with the arguments of View.onSizeChanged.
 */
public interface ISizeChangedListener {

    void onSizeChanged(int w, int h, int oldw, int oldh);
}
