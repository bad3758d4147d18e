/*
 * A base class for panels that slide in from one screen edge and back out, using ObjectAnimator on
 * the x or y property. Construction inflates the subclass layout, builds a swipe detector whose
 * swipe in any direction hides the panel, and then lets the subclass wire its children. show and
 * hide ignore calls made in the wrong state or while an animation runs, take target offsets from
 * the display size, the measured parent height and the panel's size, and switch the swipe detector
 * on or off. An optional visibility listener is told when show or hide changes state, and
 * colorChanged repaints the inflated content with the system colour.
 */
package com.jalrinor.metro.lib.views.general;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import android.animation.AnimatorListenerAdapter;
import com.jalrinor.gui.swipe.SwipeAdapter;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.tile.home.IColorChangeListener;
import com.jalrinor.metro.lib.utils.ViewSwipeDetector;

public abstract class SidebarView extends RelativeLayout implements IColorChangeListener {
    /**
     * Property names passed to ObjectAnimator, which resolves them to setX and setY.
     */
    protected static final String MOVING_DIRECTION_HORIZONTAL = "x";
    protected static final String MOVING_DIRECTION_VERTICALL = "y";

    /**
     * Used only by the default getSidebarDirection; all positioning reads that method, so
     * subclasses that override it ignore this field.
     */
    private SidebarDirection sidebarDirection = SidebarDirection.RIGHT;

    private boolean showing;
    private boolean animating;
    private SidebarVisibilityListener visibilityListener;
    /**
     * Height from the most recent measure spec, used as the bottom edge for BOTTOM panels; it
     * stays 0 until the first measure.
     */
    private int parentHeight;
    /**
     * -1 means no override, so -1 itself cannot be used as a showing position.
     */
    private int overrideShowingLocation = -1;

    protected ViewSwipeDetector swipeDetector;
    protected View view;

    public SidebarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SidebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SidebarView(Context context) {
        super(context);
        init();
    }

    public boolean isShowing() {
        return showing;
    }

    protected SidebarDirection getSidebarDirection() {
        return sidebarDirection;
    }

    protected abstract void initLayout();

    protected abstract View inflateLayout(LayoutInflater inflater);

    /**
     * Skipped in the layout editor, leaving view and swipeDetector null. The detector must exist
     * before it becomes the touch listener, and initLayout runs last so subclasses can find the
     * inflated children.
     */
    private void init() {
        if (isInEditMode())
            return;

        final Context context = getContext();

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            view = inflateLayout(LayoutInflater.from(getContext()));
            initSwipeDetector();
            this.setOnTouchListener(swipeDetector);
            initLayout();
        }
    }

    protected void initSwipeDetector() {
        swipeDetector = new ViewSwipeDetector(this);
        swipeDetector.setMinDistance(10);
        swipeDetector.setSwipeListener(new SwipeAdapter() {
            @Override
            protected void init() {
                // Enables only the edge this panel belongs to, then lets the adapter run its own
                // init.
                final SidebarDirection dir = getSidebarDirection();
                switch (dir) {
                    case BOTTOM:
                        setBotEnabled(true);
                        break;
                    case LEFT:
                        setLeftEnabled(true);
                        break;
                    case RIGHT:
                        setRightEnabled(true);
                        break;
                    case TOP:
                        setTopEnabled(true);
                        break;
                }
                super.init();
            }

            @Override
            public void onLeftToRightSwipe() {
                // All four swipe callbacks hide with animation; hide ignores them while hidden or
                // mid-animation.
                hide();
            }

            @Override
            public void onRightToLeftSwipe() {
                hide();
            }

            @Override
            public void onBottomToTopSwipe() {
                hide();
            }

            @Override
            public void onTopToBottomSwipe() {
                hide();
            }
        });
    }

    public void hideImmediate() {
        // Jumps straight off-screen without animation or listener calls, and leaves the visibility
        // and animating flag untouched.
        setIsShowing(false);
        final WindowManager mgr = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final Display display = mgr.getDefaultDisplay();
        SidebarDirection dir = getSidebarDirection();
        switch (dir) {
            case BOTTOM:
                setY(display.getHeight());
                break;
            case LEFT:
                setX(-getWidth());
                break;

            case RIGHT:
                setX(display.getWidth());
                break;
            case TOP:
                setY(-display.getHeight());
                break;
        }

    }

    public synchronized void show() {
        // A repeated show, or any show during an animation, is dropped; for example, show during a
        // hide's 500 ms slide does nothing.
        if (showing)
            return;

        if (isAnimating()) {
            return;
        }
        // Visible first, because a finished hide leaves the panel GONE.
        setVisibility(View.VISIBLE);
        showing = true;
        if (visibilityListener != null) {
            visibilityListener.show();
        }

        final ObjectAnimator anim = ObjectAnimator.ofFloat(this, getMovingDirection(), getShowingLocation());
        anim.setDuration(500);
        anim.start();
        // The end listener added just after start still fires when the 500 ms run finishes,
        // clearing animating so the next show or hide is accepted.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                setAnimating(false);
            }
        });
        setAnimating(true);
        // Swipe-to-dismiss works only while shown; hide turns the detector off again.
        swipeDetector.setEnabled(true);
    }

    /**
     * Shares the view's lock with show and hide, which read this flag to reject overlapping
     * animations.
     */
    public synchronized void setAnimating(final boolean animating) {
        this.animating = animating;
    }

    public synchronized boolean isAnimating() {
        return animating;
    }

    /**
     * Off-screen offset on the moving axis. For example, RIGHT on a 1080-wide display gives 1080,
     * and BOTTOM with parent height 1920 gives 1920. LEFT and TOP give minus the panel's own size
     * so it rests just past the edge.
     */
    protected int getHidingLocation() {
        final Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = parentHeight;

        SidebarDirection dir = getSidebarDirection();
        switch (dir) {
            case BOTTOM:
                return height;
            case LEFT:
                return -getWidth();
            case RIGHT:
                return width;
            case TOP:
                return -getHeight();
        }
        return width - getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stores the offered height before measuring so the position maths uses the parent's size.
        this.parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Resting offset when shown. For example, BOTTOM with parent height 1920 and panel height 200
     * gives 1720, and RIGHT with display width 1080 and panel width 300 gives 780.
     */
    protected int getShowingLocation() {
        if (overrideShowingLocation != -1) {
            return overrideShowingLocation;
        }
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = parentHeight;

        SidebarDirection dir = getSidebarDirection();
        switch (dir) {
            case BOTTOM:
                return height - getHeight();
            case LEFT:
                return 0;
            case RIGHT:
                return width - getWidth();
            case TOP:
                return 0;
        }
        return width - getWidth();
    }

    public void setOverrideShowingLocation(int overrideShowingLocation) {
        this.overrideShowingLocation = overrideShowingLocation;
    }

    public void hide() {
        hide(true);
    }

    /**
     * Same guards as show. With animated false the slide lasts 1 ms, but GONE and the cleared
     * animating flag still arrive only at the animation end.
     */
    public synchronized void hide(boolean animated) {
        if (!showing)
            return;

        if (isAnimating()) {
            return;
        }
        // The flag flips and the listener hears before the slide starts, so isShowing is already
        // false during the hide animation.
        showing = false;
        if (visibilityListener != null) {
            visibilityListener.hide();
        }

        final ObjectAnimator a = ObjectAnimator.ofFloat(this, getMovingDirection(), getHidingLocation());
        if (animated) {
            a.setDuration(500);
        } else {
            a.setDuration(1);
        }
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                setAnimating(false);
            }
        });
        setAnimating(true);
        a.start();
        swipeDetector.setEnabled(false);
    }

    /**
     * Changes only the flag, leaving position, visibility and listeners alone.
     */
    public void setIsShowing(boolean showing) {
        this.showing = showing;
    }

    public void setVisibilityListener(SidebarVisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void setSidebarDirection(SidebarDirection sidebarDirection) {
        this.sidebarDirection = sidebarDirection;
        // Rebuilt so the edge flag set in the adapter's init matches the new direction, then
        // reattached as touch listener.
        initSwipeDetector();
        this.setOnTouchListener(swipeDetector);
    }

    @Override
    public void colorChanged() {
        // Reads the current SYSTEM_COLOR value each time the colour changes.
        view.setBackgroundColor(MetroRuntimeProperty.SYSTEM_COLOR.get().getInt());
    }

    protected String getMovingDirection() {
        // Horizontal by default; vertical panels return the y name.
        return MOVING_DIRECTION_HORIZONTAL;
    }

}
