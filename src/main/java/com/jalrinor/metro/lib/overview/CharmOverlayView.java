/*
 * Overlay view anchored at the top right that reveals a CharmBar when the user swipes from right
 * to left. load hides the bar's container and shows a help container. A right-to-left swipe makes
 * the container visible and shows the bar, and any touch the swipe detector does not consume hides
 * the bar again. The press, move and up handlers do nothing, and long presses are always reported
 * as handled.
 */
package com.jalrinor.metro.lib.overview;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalrinor.metro.lib.utils.ActivitySwipeDetector;
import com.jalrinor.metro.lib.views.general.CharmBar;
import com.jalrinor.win8.lib.R;

public class CharmOverlayView extends OverlayView {

    private ViewGroup container;
    private ViewGroup helpContainer;

    private CharmBar info;

    @Override
    public int getGravity() {
        return Gravity.RIGHT | Gravity.TOP;
    }

    public CharmOverlayView(OverlayService service) {
        super(service, R.layout.activity_charm, 1);
    }

    @Override
    protected void onInflateView() {
        info = (CharmBar) findViewById(R.id.main_charmbar);
        info.setOverrideShowingLocation(0);

        container = (ViewGroup) findViewById(R.id.charmcontainer);
        helpContainer = (ViewGroup) findViewById(R.id.charmcontainer2);
    }

    @Override
    protected void load() {
        super.load();
        container.setVisibility(View.GONE);
        helpContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();
    }

    @Override
    protected void refreshViews() {

    }

    @Override
    protected void onTouchEvent_Move(MotionEvent event) {

    }

    @Override
    protected void onTouchEvent_Press(MotionEvent event) {

    }

    @Override
    protected void onTouchEvent_Up(MotionEvent event) {

    }

    @Override
    public boolean onTouchEvent_LongPress() {
        return true;
    }

    /**
     * Built during construction from the view's context. When a swipe fires, it relies on
     * onInflateView having already set container and info.
     */
    private final ActivitySwipeDetector detector = new ActivitySwipeDetector(getContext()) {
        @Override
        public void onRightToLeftSwipe() {
            container.setVisibility(VISIBLE);
            info.show();
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //Handle slide out
        if (!detector.onTouch(this, ev)) {
            info.hide();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return super.onInterceptHoverEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }
}
