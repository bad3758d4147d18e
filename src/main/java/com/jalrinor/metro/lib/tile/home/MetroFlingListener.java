/*
 * Turns a drag on a tile into the same action as a long press. ACTION_DOWN records the start
 * point. Each ACTION_MOVE compares the distance moved on each axis, and once the dominant axis has
 * moved more than 20 pixels it clears the marked tile (runtime property and posted value both set
 * to -1) and calls the tile's onLongClick. Vertical drags are ignored while the home drag lock is
 * on, but horizontal drags are not. The listener always returns false, so the touch stream still
 * reaches the view's other handlers.
 */
package com.jalrinor.metro.lib.tile.home;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.metro.lib.prefs.MetroProperties;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;

import java.lang.ref.WeakReference;

public class MetroFlingListener implements View.OnTouchListener {

    private static final String TAG = "MetroFlingListener";
    private static final int SWIPE_MIN_DISTANCE = 20;
    /**
     * The tile is held weakly, so the listener does not keep it alive. Once the tile is collected,
     * a drag only clears the mark.
     */
    private final WeakReference<AbstractMetroTileView> parentRef;

    private float downXValue;
    private float downYValue;
    private long time;

    private static boolean DEBUG = false;

    public MetroFlingListener(AbstractMetroTileView parent) {
        this.parentRef = new WeakReference<AbstractMetroTileView>(parent);
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downXValue = event.getX();
                downYValue = event.getY();
                time = System.currentTimeMillis();
                if (DEBUG) {
                    Log.v(TAG, "x = " + downXValue);
                    Log.v(TAG, "y = " + downYValue);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float currentX = event.getX();
                float currentY = event.getY();

                Logger.d(TAG, Math.abs(downXValue - currentX) + ">" + Math.abs(downYValue - currentY));

                // The axis that moved further decides the direction. For example, from a press at
                // (100,100) a move to (125,110) is horizontal and passes 100+20, so it counts as
                // right. A move to (115,110) is also horizontal but falls short, so nothing
                // happens.
                if (Math.abs(downXValue - currentX) > Math.abs(downYValue - currentY)) {
                    if (DEBUG) {
                        Log.v(TAG, "x");
                    }
                    if (currentX > downXValue + SWIPE_MIN_DISTANCE) {
                        Logger.d(TAG, "right");
                        MetroRuntimeProperty.TILE_MARKED.get().setInt(-1);
                        MetroProperties.TILE_MARKED.postValue(-1);
                        AbstractMetroTileView parent = parentRef.get();
                        if (parent != null) {
                            parent.onLongClick(v);
                        }
                    } else if (currentX < downXValue - SWIPE_MIN_DISTANCE) {
                        Logger.d(TAG, "left");
                        MetroRuntimeProperty.TILE_MARKED.get().setInt(-1);
                        MetroProperties.TILE_MARKED.postValue(-1);
                        AbstractMetroTileView parent = parentRef.get();
                        if (parent != null) {
                            parent.onLongClick(v);
                        }
                    }
                } else {
                    if (DEBUG) {
                        Logger.d(TAG, "y ");
                    }
                    if (currentY > downYValue + SWIPE_MIN_DISTANCE) {
                        Logger.d(TAG, "down");
                        // The lock is checked before the mark is cleared, so a locked vertical
                        // drag changes nothing.
                        if (MetroRuntimeProperty.HOME_DRAG_LOCKED.get().getBoolean()) {
                            return false;
                        }
                        MetroRuntimeProperty.TILE_MARKED.get().setInt(-1);
                        MetroProperties.TILE_MARKED.postValue(-1);

                        AbstractMetroTileView parent = parentRef.get();
                        if (parent != null) {
                            parent.onLongClick(v);
                        }
                    } else if (currentY < downYValue - SWIPE_MIN_DISTANCE) {
                        Logger.d(TAG, "up");
                        if (MetroRuntimeProperty.HOME_DRAG_LOCKED.get().getBoolean()) {
                            return false;
                        }
                        MetroRuntimeProperty.TILE_MARKED.get().setInt(-1);
                        MetroProperties.TILE_MARKED.postValue(-1);
                        AbstractMetroTileView parent = parentRef.get();
                        if (parent != null) {
                            parent.onLongClick(v);
                        }
                    }
                }
                break;
            }
        }
        return false;
    }
}
