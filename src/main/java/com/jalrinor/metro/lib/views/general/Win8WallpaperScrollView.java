/*
 * Extends a horizontal wallpaper scroll view so that a touch starting in a fixed dp band along an
 * edge is held back from scrolling, but only when the swipe listener enables at least one edge
 * containing that point. On release, the touch is reported as one of four directional swipes. The
 * down/up fields are shared across events, with -1 meaning no pending swipe. init, run from every
 * constructor, applies the scrollbar preference, converts the band width to pixels and registers
 * the view as its own drag listener. Wallpaper movement depends on a runtime preference, and size
 * changes go to an optional listener.
 */
package com.jalrinor.metro.lib.views.general;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.gui.swipe.ISwipeListener;
import com.jalrinor.gui.views.HorizontalWallpaperScrollView;
import com.jalrinor.gui.views.ISizeChangedListener;
import com.jalrinor.metro.lib.prefs.MetroProperties;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;

/**
 * Horizontal wallpaper scroll view which reports swipes starting at its
 * borders to an {@link ISwipeListener}.
 */
public class Win8WallpaperScrollView extends HorizontalWallpaperScrollView implements View.OnDragListener {
    private static final String  TAG              = LogHelper.makeLogTag(Win8WallpaperScrollView.class);

    private ISwipeListener       swipeListener;
    private ISizeChangedListener sizeListener;
    /**
     * Start point of a pending border swipe; -1 in both means none is pending.
     */
    private float                downX, upX;
    private float                downY, upY;
    private static final int     MARGIN_THRESHOLD = 45;
    /**
     * Band width in pixels, set by init; it stays 0 in edit mode, which shrinks each band to the
     * single edge line.
     */
    private int                  mMarginThreshold;
    /**
     * True once the current gesture's start has been classified; lets ACTION_MOVE handle a gesture
     * for which no ACTION_DOWN reached onTouchEvent.
     */
    private boolean              actionDownDone   = false;
    /**
     * Minimum travel in raw pixels along the dominant axis, compared with a strict >.
     */
    static final int             MIN_DISTANCE     = 5;

    public Win8WallpaperScrollView(Context context) {
        super(context);
        init();

    }

    /**
     * The preference is read on every call, so toggling HOME_SCROLL_WALLPAPER takes effect on the
     * next call without recreating the view.
     */
    @Override
    protected void moveWallpaper() {
    	if (MetroRuntimeProperty.HOME_SCROLL_WALLPAPER.get().getBoolean())
        super.moveWallpaper();
    }
    public Win8WallpaperScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Win8WallpaperScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // In the layout editor it returns before reading runtime preferences, so the threshold
        // stays 0 and no drag listener is set.
        if (this.isInEditMode()) {
            return;
        }

        this.setHorizontalScrollBarEnabled(MetroRuntimeProperty.HOME_SHOW_SCROLLBAR.get().getBoolean());
        mMarginThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_THRESHOLD, getResources()
                .getDisplayMetrics());

        this.setOnDragListener(this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs on each visibility change of this view or an ancestor, so the current scrollbar
        // preference is re-applied whenever visibility changes.
        this.setHorizontalScrollBarEnabled(MetroRuntimeProperty.HOME_SHOW_SCROLLBAR.get().getBoolean());
    }

    public void setSwipeListener(ISwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // marginTouchAllowed needs the listener, so without one all events go to the superclass,
        // and any failure yields false.
        if (null == swipeListener) {
            try {
                return super.onTouchEvent(event);
            } catch (Throwable e) {
                return false;
            }
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Actions are compared unmasked, so pointer down/up events of extra fingers fall to the
        // default branch.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            actionDownDone = true;
            if (marginTouchAllowed(this, x, y)) {
                downX = event.getX();
                downY = event.getY();
                return true;
            }
            downX = -1;
            downY = -1;
            return super.onTouchEvent(event);
        case MotionEvent.ACTION_MOVE:
            // Entered when no classified down exists for this gesture: it clears the marked tile
            // in both stores, then classifies the move position as a down.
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
                try {
                    if (null != swipeListener) {
                        swipeListener.hideViews();
                    }
                    // If super throws, the error is logged, a toast is shown, and control falls
                    // through into default.
                    return super.onTouchEvent(event);
                } catch (Throwable e) {
                    LogHelper.e(TAG, e.getMessage(), e);
                    Toast.makeText(
                            getContext(),
                            "Something strange happend. Application could obviously not be opened. Please contact developer",
                            Toast.LENGTH_LONG).show();
                }
            }
            // move events and all other actions: keep a pending border swipe
        default:
            // A pending border swipe swallows events until ACTION_UP. Otherwise actionDownDone is
            // cleared, so the following ACTION_MOVE re-enters the classification branch.
            if (downX != -1 && downY != -1) {
                return true;
            }
            actionDownDone = false;
            try {
                return super.onTouchEvent(event);
            } catch (Throwable e) {
                return false;
            }
        // Still matched by its own label although placed after default.
        case MotionEvent.ACTION_UP:
            actionDownDone = false;
            if (downX != -1 && downY != -1) {
                upX = event.getX();
                upY = event.getY();

                // Example: height 1920 with a 90 px band; down (540,1900), up (545,1300) gives
                // deltaX -5 and deltaY 600. The vertical axis dominates, 600 > 5, and y 1900 lies
                // in the bottom band 1830..1920, so onBottomToTopSwipe fires.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    // The edge tests below check only the start edge, not whether that edge is
                    // enabled.
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        // left or right
                        if (deltaX < 0 && isLeft(this, (int) downX, (int) downY)) {
                            this.swipeListener.onLeftToRightSwipe();
                            downX = -1;
                            downY = -1;
                            return true;
                        }
                        if (deltaX > 0 && isRight(this, (int) downX, (int) downY)) {
                            this.swipeListener.onRightToLeftSwipe();
                            downX = -1;
                            downY = -1;
                            return true;
                        }
                    } else {
                        // A short release returns false and leaves the start point set until the
                        // next down.
                        LogHelper.i(TAG, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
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
                        // This branch has no return of its own; it reaches the shared return true
                        // below, with the same result as the other directions.
                        if (deltaY > 0 && isBot(this, (int) downX, (int) downY)) {
                            this.swipeListener.onBottomToTopSwipe();
                            downX = -1;
                            downY = -1;
                        }
                    } else {
                        LogHelper.i(TAG, "Swipe was only " + Math.abs(deltaY) + " long, need at least " + MIN_DISTANCE);
                        return false; // We don't consume the event
                    }
                }
                // A long enough swipe that matches no start edge is consumed with no callback.
                return true;
            }
            return super.onTouchEvent(event);
        }
    }

    /**
     * Checks if the touch point is on a view border with swiping enabled
     */
    public boolean marginTouchAllowed(View view, int x, int y) {
        // One enabled edge containing the point is enough; listener methods are asked in order
        // until one matches.
        return (isLeft(view, x, y) && swipeListener.isLeftEnabled()) || (isRight(view, x, y) && swipeListener.isRightEnabled())
                || (isTop(view, x, y) && swipeListener.isTopEnabled()) || (isBot(view, x, y) && swipeListener.isBotEnabled());
    }

    private boolean isLeft(View view, int x, int y) {
        int viewX = 0;
        return (x >= viewX && x <= viewX + mMarginThreshold);
    }

    private boolean isRight(View view, int x, int y) {
        // Example: width 1080 with a 90 px band gives a right band of x 990..1080 inclusive.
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

    @Override
    public boolean onDrag(View v, DragEvent event) {
        event.getAction();
        // Returning false for the drag-started event tells Android this view wants no further
        // events of that drag.
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener is called after super, so the view's new size is already applied when the
        // listener runs.
        if (null != sizeListener) {
            sizeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void setSizeListener(ISizeChangedListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    // Reports focus as handled without moving it to a descendant
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return true;
    }
}
