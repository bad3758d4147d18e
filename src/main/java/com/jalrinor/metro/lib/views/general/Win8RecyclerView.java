/*
 * Extends RecyclerView so that a touch starting inside a fixed dp band along an edge is held back
 * from normal scrolling, but only when the swipe listener enables at least one edge containing
 * that point. On release, onTouchEvent reports the touch as one of four directional swipes. The
 * gesture's start point lives in fields shared across events, with -1 meaning no border swipe is
 * pending, and actionDownDone records whether the current gesture's start has been classified.
 * With no listener set, every touch goes straight to RecyclerView. Throwables from the superclass
 * touch handling become unhandled results, and the nested Adapter posts data-set change
 * notifications to the main thread.
 */
package com.jalrinor.metro.lib.views.general;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.swipe.ISwipeListener;
import com.jalrinor.metro.lib.prefs.MetroProperties;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;

/**
 * RecyclerView which reports swipes starting at its borders to an
 * {@link ISwipeListener}.
 */
public class Win8RecyclerView extends RecyclerView {
    private static final String TAG = LogHelper.makeLogTag(Win8RecyclerView.class);

    private ISwipeListener       swipeListener;
    /**
     * Start point of a pending border swipe, relative to this view; -1 in both means none is
     * pending.
     */
    private float                downX, upX;
    private float                downY, upY;
    private static final int     MARGIN_THRESHOLD  = 45;
    // MARGIN_THRESHOLD dp in pixels for the current density, as in Win8WallpaperScrollView.
    private int                  mMarginThreshold  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            MARGIN_THRESHOLD, getResources().getDisplayMetrics());
    /**
     * True once the current gesture's start has been classified; ACTION_MOVE uses it to handle a
     * gesture for which no ACTION_DOWN reached this method.
     */
    private boolean              actionDownDone    = false;
    /**
     * Minimum travel in raw pixels (not dp) along the dominant axis; compared with a strict >, so
     * exactly 5 px is too short.
     */
    static final int             MIN_DISTANCE      = 5;

    public Win8RecyclerView(Context context) {
        super(context);

    }

    public Win8RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Win8RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setScrollX(int value) {
        super.setScrollX(value);
        Logger.d(TAG,"SetScrollX: "+value);
    }

    /**
     * Any Throwable from normal dispatch, including from children, is swallowed and the event is
     * reported as unhandled (false).
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        boolean returnValue=false;
        try {
            returnValue = super.dispatchTouchEvent(ev);

        } catch (Throwable e) {
            // Ignore any exception
        }

        return returnValue;

    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // marginTouchAllowed needs the listener, so without one every event goes to RecyclerView,
        // and a failure there yields false.
        if (null == swipeListener) {
            try {
                return super.onTouchEvent(event);
            } catch (Throwable e) {
                return false;
            }
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        // getAction() is compared unmasked, so extra-finger pointer down/up events, which carry a
        // pointer index in their high bits, land in the default branch.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            actionDownDone = true;
            // Consuming the down without calling super means RecyclerView does not see this
            // gesture while the border swipe is pending.
            if (marginTouchAllowed(this, x, y)) {
                downX = event.getX();
                downY = event.getY();
                return true;
            }
            downX = -1;
            downY = -1;
            return super.onTouchEvent(event);
        case MotionEvent.ACTION_MOVE:
            // Entered when no classified down exists for this gesture. It clears the marked tile
            // in both property stores, then classifies the move position as ACTION_DOWN would.
            if (!actionDownDone) {
                MetroRuntimeProperty.TILE_MARKED.get().setInt(-1);
                MetroProperties.TILE_MARKED.postValue(-1);
                actionDownDone = true;

                if (marginTouchAllowed(this, x, y)) {
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                }
                downX = -1;
                downY = -1;
                // If super throws, the error is logged, a toast is shown, and control falls
                // through into the default branch below.
                try {
                    if (null != swipeListener) {
                        swipeListener.hideViews();
                    }
                    return super.onTouchEvent(event);
                } catch (Throwable e) {
                    LogHelper.e(TAG, e.getMessage(), e);
                    Toast.makeText(
                            getContext(),
                            "Something strange happend. Application could obviously not be opend. Please contact developer",
                            Toast.LENGTH_LONG).show();
                }
            }
            // move events and all other actions: keep a pending border swipe
        default:
            // A pending border swipe swallows everything until ACTION_UP. Otherwise actionDownDone
            // is cleared, so the next ACTION_MOVE of the same gesture runs the classification
            // branch above again.
            if (downX != -1 && downY != -1) {
                return true;
            }
            actionDownDone = false;
            try {
                return super.onTouchEvent(event);
            } catch (Throwable e) {
                return false;
            }
        // Listed after default but still selected by its own label, since case order does not
        // affect which label a Java switch matches.
        case MotionEvent.ACTION_UP:
            actionDownDone = false;
            if (downX != -1 && downY != -1) {
                upX = event.getX();
                upY = event.getY();

                // Deltas are start minus end, so a negative deltaX means the finger moved right.
                // Example: with a 90 px band (45 dp at density 2), down (20,500) and up (300,510)
                // give deltaX -280 and deltaY -10. The horizontal axis dominates, 280 > 5, and x
                // 20 is in the left band, so onLeftToRightSwipe fires.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    // The direction tests below check only the start edge, not whether that edge
                    // is enabled; marginTouchAllowed required just some enabled edge at the start
                    // point.
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        // left or right
                        if (deltaX < 0 && isLeft(this, (int) downX,
                                (int) downY)) {
                            this.swipeListener.onLeftToRightSwipe();
                            downX = -1;
                            downY = -1;
                            return true;
                        }
                        if (deltaX > 0 && isRight(this, (int) downX,
                                (int) downY)) {
                            this.swipeListener.onRightToLeftSwipe();
                            downX = -1;
                            downY = -1;
                            return true;
                        }
                    } else {
                        // A too-short release returns false and leaves downX/downY set until the
                        // next down overwrites them.
                        LogHelper.i(TAG, "Swipe was only " + Math.abs(deltaX)
                                + " long, need at least " + MIN_DISTANCE);
                        return false; // We don't consume the event

                    }
                } else {
                    if (Math.abs(deltaY) > MIN_DISTANCE) {
                        // top or bottom
                        if (deltaY < 0 && isTop(this, (int) downX, (int) downY)) {
                            this.swipeListener.onTopToBottomSwipe();
                            downX = -1;
                            downY = -1;
                            return true;
                        }
                        if (deltaY > 0 && isBot(this, (int) downX, (int) downY)) {
                            this.swipeListener.onBottomToTopSwipe();
                            downX = -1;
                            downY = -1;
                            return true;
                        }
                    } else {
                        LogHelper.i(TAG, "Swipe was only " + Math.abs(deltaY)
                                + " long, need at least " + MIN_DISTANCE);
                        return false; // We don't consume the event
                    }
                }
                // A long enough swipe whose direction does not match its start edge is still
                // consumed, with no callback and the start point left set.
                return true;
            }
            return super.onTouchEvent(event);
        }
    }

    /**
     * Checks if the touch point is on a view border with swiping enabled
     */
    public boolean marginTouchAllowed(View view, int x, int y) {
        // One enabled edge containing the point is enough, and corner points satisfy two edge
        // tests; listener methods are called left to right until one matches.
        return (isLeft(view, x, y) && swipeListener.isLeftEnabled())
                || (isRight(view, x, y) && swipeListener.isRightEnabled())
                || (isTop(view, x, y) && swipeListener.isTopEnabled())
                || (isBot(view, x, y) && swipeListener.isBotEnabled());
    }

    /**
     * The band is 0..mMarginThreshold inclusive in view coordinates, as returned by
     * MotionEvent.getX.
     */
    private boolean isLeft(View view, int x, int y) {
        int viewX = 0;
        return (x >= viewX && x <= viewX + mMarginThreshold);
    }

    /**
     * Example: width 1080 with a 90 px band gives a right band of x 990..1080 inclusive.
     */
    private boolean isRight(View view, int x, int y) {
        int viewX = view.getWidth();
        return (x <= viewX && x >= viewX - mMarginThreshold);
    }

    private boolean isTop(View view, int x, int y) {
        int viewY = 0;
        return (y >= viewY && y <= viewY + mMarginThreshold);
    }

    private boolean isBot(View view, int x, int y) {
        int viewY = view.getHeight();
        return (y <= viewY && y >= viewY - mMarginThreshold);
    }

    /**
     * Recycler raw adapter
     */
    abstract public static class Adapter<VH extends ViewHolder> extends RecyclerView.Adapter<VH> {
        /**
         * Captured once per adapter; each dataSetChanged call builds a new Handler on it.
         */
        Looper mainLooper = Looper.getMainLooper();

        // Notifies the data set change on the main thread
        public void dataSetChanged() {
            // Posting defers the notification until the caller's current main-thread work ends,
            // even when called on the main thread. An IllegalStateException from RecyclerView is
            // logged, and that notification is dropped.
            new Handler(mainLooper).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        notifyDataSetChanged();
                    }catch (IllegalStateException e) {
                        Logger.e(TAG, e.getMessage(), e);
                    }
                }
            });

        }

    }
}
