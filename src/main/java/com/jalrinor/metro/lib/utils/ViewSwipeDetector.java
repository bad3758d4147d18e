/*
 * Turns a press-and-release pair on a view into one of four swipe callbacks. ACTION_DOWN records
 * the start point and consumes the event so the matching ACTION_UP is delivered here. ACTION_UP
 * compares the two points, picks the dominant axis and calls the listener if that axis moved more
 * than minDistance pixels. While disabled, every event is passed on unhandled.
 */
package com.jalrinor.metro.lib.utils;

import android.view.MotionEvent;
import android.view.View;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.swipe.ISwipeListener;

public class ViewSwipeDetector implements View.OnTouchListener {
    private static final String TAG = Logger.makeLogTag(ViewSwipeDetector.class);

    /**
     * Start and end points in the view's own coordinates, as given by MotionEvent.getX and getY;
     * only the down pair carries state from one event to the next.
     */
    private float downX, downY, upX, upY;

    private ISwipeListener swipeListener;

    /**
     * Threshold in pixels, checked with a strict greater-than, so a move of exactly this many
     * pixels does not count as a swipe.
     */
    private int minDistance = 100;
    private boolean enabled = true;

    private final View view;

    public ViewSwipeDetector(View view) {
        this.view = view;
    }

    public void setSwipeListener(ISwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (!enabled) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();

                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Deltas are start minus end, so a negative deltaX means the finger moved right.
                // Example: down at (300,200) and up at (100,220) give deltaX 200 and deltaY -20;
                // the horizontal axis wins, 200 > 100, and deltaX > 0 calls onRightToLeftSwipe.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // Equal deltas go to the vertical branch. A horizontal move at or under
                // minDistance falls through to return true, while a short vertical move returns
                // false.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    if (Math.abs(deltaX) > minDistance) {
                        if (deltaX < 0) {
                            swipeListener.onLeftToRightSwipe();
                            return true;
                        }
                        if (deltaX > 0) {
                            swipeListener.onRightToLeftSwipe();
                            return true;
                        }
                    }
                } else {
                    if (Math.abs(deltaY) > minDistance) {
                        // top or down
                        if (deltaY < 0) {
                            swipeListener.onTopToBottomSwipe();
                        }
                        if (deltaY > 0) {
                            Logger.d(TAG, "onBottomToTopSwipe");
                            swipeListener.onBottomToTopSwipe();
                        }
                    } else {
                        Logger.d(TAG, "Swipe was only " + Math.abs(deltaY) + " long, need at least " + minDistance);
                        return false; // We don't consume the event
                    }
                }
                return true;
            }
        }
        return false;
    }

}
