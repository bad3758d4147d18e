/*
 * One Runnable reposts itself on the view's message queue to drive the scroll. Attaching to a
 * window starts it after the end pause, and detaching removes it. Once paused, neither the
 * Runnable nor a later attach restarts it.
 */
package com.jalrinor.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that slowly scrolls text taller than itself upwards, starting over at the top once the
 * end has been shown. pauseMarquee stops it and shows the text from the top.
 */
public class VerticalMarqueeTextView extends TextView {

    private static final long STEP_DELAY = 60;
    private static final long END_PAUSE = 1500;

    private boolean mPaused;

    private final Runnable mScroller = new Runnable() {
        @Override
        public void run() {
            if (mPaused || getLayout() == null) {
                return;
            }
            // The distance left to scroll is the laid-out text height minus the visible content
            // height. For example, 500 px of text in a 200 px view with 10 px padding top and
            // bottom gives 500 - 180 = 320 px. At 1 px every 60 ms, that takes about 19 s.
            int range = getLayout().getHeight() - (getHeight() - getTotalPaddingTop() - getTotalPaddingBottom());
            // If the text fits (range <= 0), this branch runs every 1500 ms and only resets to the
            // top.
            if (range <= 0 || getScrollY() >= range) {
                scrollTo(0, 0);
                postDelayed(this, END_PAUSE);
            } else {
                scrollBy(0, 1);
                postDelayed(this, STEP_DELAY);
            }
        }
    };

    public VerticalMarqueeTextView(Context context) {
        super(context);
    }

    public VerticalMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mPaused) {
            // Removing first keeps a repeated attach from queuing a second runner, which would
            // double the speed.
            removeCallbacks(mScroller);
            postDelayed(mScroller, END_PAUSE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScroller);
        super.onDetachedFromWindow();
    }

    public void pauseMarquee() {
        mPaused = true;
        removeCallbacks(mScroller);
        scrollTo(0, 0);
    }
}
