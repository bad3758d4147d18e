package com.jalrinor.gui.swipe;

/**
 * Receives the swipes a detector recognises, and tells which screen edges accept them.
 */
public interface ISwipeListener {

    void onRightToLeftSwipe();

    void onLeftToRightSwipe();

    void onTopToBottomSwipe();

    void onBottomToTopSwipe();

    void hideViews();

    boolean isLeftEnabled();

    boolean isRightEnabled();

    boolean isTopEnabled();

    boolean isBotEnabled();
}
