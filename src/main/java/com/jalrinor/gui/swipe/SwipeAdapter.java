package com.jalrinor.gui.swipe;

/**
 * Swipe listener whose callbacks do nothing and whose edges are all disabled. Subclasses enable
 * edges in {@link #init()}, which the constructor calls.
 */
public class SwipeAdapter implements ISwipeListener {

    private boolean leftEnabled;
    private boolean rightEnabled;
    private boolean topEnabled;
    private boolean botEnabled;

    public SwipeAdapter() {
        init();
    }

    protected void init() {
    }

    @Override
    public void onRightToLeftSwipe() {
    }

    @Override
    public void onLeftToRightSwipe() {
    }

    @Override
    public void onTopToBottomSwipe() {
    }

    @Override
    public void onBottomToTopSwipe() {
    }

    @Override
    public void hideViews() {
    }

    @Override
    public boolean isLeftEnabled() {
        return leftEnabled;
    }

    @Override
    public boolean isRightEnabled() {
        return rightEnabled;
    }

    @Override
    public boolean isTopEnabled() {
        return topEnabled;
    }

    @Override
    public boolean isBotEnabled() {
        return botEnabled;
    }

    public void setLeftEnabled(boolean leftEnabled) {
        this.leftEnabled = leftEnabled;
    }

    public void setRightEnabled(boolean rightEnabled) {
        this.rightEnabled = rightEnabled;
    }

    public void setTopEnabled(boolean topEnabled) {
        this.topEnabled = topEnabled;
    }

    public void setBotEnabled(boolean botEnabled) {
        this.botEnabled = botEnabled;
    }
}
