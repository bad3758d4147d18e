/*
 * Reports once when a view becomes more than half visible. track makes a fresh tracker per call,
 * which registers scroll-changed and global-layout listeners on the view's ViewTreeObserver. Both
 * listeners run checkImpression, whose reported flag lets the callback fire at most once.
 */
package com.jalrinor.mediation;

import android.view.View;
import android.view.ViewTreeObserver;

import com.jalrinor.basic.utils.ApplicationUtils;
import com.jalrinor.gui.utils.ViewUtils;

/**
 * get callback when ad shown on screen
 */
public class ImpressionTracker {

    /**
     * Track ad impression and report once more than 50% of the view's area is visible.
     */
    public static void track(final View view,
                             final ImpressionCallback callback) {
        // A new instance per call gives each tracked view its own reported flag.
        new ImpressionTracker().trackImpl(view, callback);
    }

    private boolean impressionReported = false;

    private ImpressionTracker() {
    }

    protected void trackImpl(final View view,
                             ImpressionCallback callback) {
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();

        viewTreeObserver.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                checkImpression(view, callback);
            }
        });

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                boolean report = checkImpression(view, callback);

                // The layout listener removes itself after the report, but only on Jelly Bean and
                // later and only while the captured observer is alive. The scroll listener stays
                // registered, and its later checks return true without calling back.
                if (report && ApplicationUtils.hasJellyBean() &&
                        viewTreeObserver != null && viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private synchronized boolean checkImpression(View view,
                                                 ImpressionCallback callback) {
        // The test is strictly above 50, so a view that is exactly 50% visible is not reported.
        if (!impressionReported && ViewUtils.getVisiblePercent(view) > 50) {
            if (!impressionReported) {
                impressionReported = true;
                if (callback != null) {
                    callback.onImpressionTracked();
                }
            }
        }
        return impressionReported;
    }

    public static interface ImpressionCallback {
        void onImpressionTracked();
    }
}
