package com.jalrinor.metro.lib.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.swipe.ISwipeListener;
import com.jalrinor.gui.swipe.SwipeAdapter;

/**
 * This Class implements an onTouch() method which (by using the input parameters 
 * from the Activity, where it is used at) detects a swipe gesture touch event

 *@see SwipeAdapter
 * @see ISwipeListener

 */
public class ActivitySwipeDetector extends SwipeAdapter implements View.OnTouchListener, ISwipeListener {

	private static final String TAG = Logger.makeLogTag(ActivitySwipeDetector.class);

	// Change the distance to detect reliable the swipe gesture
    static final int MIN_DISTANCE = 100; // Measured in pixel

    private final Context activity;
    private boolean actionDownDone = false;
    private float downX, downY, upX, upY;

    public ActivitySwipeDetector(Context activity){
        this.activity = activity;
    }

    @Override
    public void onRightToLeftSwipe(){
        Logger.i(TAG, "RightToLeftSwipe!");
    }

    @Override
    public void onLeftToRightSwipe(){
        Logger.i(TAG, "LeftToRightSwipe!");
    }

    @Override
    public void onTopToBottomSwipe(){
        Logger.i(TAG, "onTopToBottomSwipe!");
    }

    @Override
    public void onBottomToTopSwipe(){
        Logger.i(TAG, "onBottomToTopSwipe!");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction() is not masked, so pointer actions with an index fall through to the final
        // return false.
        switch(event.getAction()){
	        case MotionEvent.ACTION_DOWN: {
	            actionDownDone = true;
	            downX = event.getX();
	            downY = event.getY();
	            // ACTION_DOWN must be consumed, otherwise the view never delivers the matching
	            // ACTION_UP to this listener.
	            return true;
	        }
	        case MotionEvent.ACTION_UP: {
	        	actionDownDone = false;
	            upX = event.getX();
	            upY = event.getY();
	
	            // Positive deltaX means the finger moved left. For example, down at x=300 and up
	            // at x=150 gives deltaX=150, which is over MIN_DISTANCE and counts as
	            // right-to-left.
	            float deltaX = downX - upX;
	            float deltaY = downY - upY;
	
	            // swipe horizontal?
	            if(Math.abs(deltaX) > MIN_DISTANCE){
	                // left or right
	                if(deltaX < 0) {
	                	this.onLeftToRightSwipe();
	                	return true;
	                }
	                if(deltaX > 0) {
	                	this.onRightToLeftSwipe();
	                	return true;
	                }
		            // swipe vertical?
		            if(Math.abs(deltaY) > MIN_DISTANCE){
		                // top or down
		                if(deltaY < 0) { this.onTopToBottomSwipe(); }
		                if(deltaY > 0) { this.onBottomToTopSwipe(); }
		                return true;
		            }
	            }
	            
	            // Reached for every gesture that was not consumed; the message reports only the
	            // horizontal distance.
	            Logger.i(TAG, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);                               
	            return false; // We don't consume the event
	        }
	        // MOVE is consumed so the gesture keeps being delivered until ACTION_UP.
	        case MotionEvent.ACTION_MOVE: {
	        	if (!actionDownDone) {
	        		actionDownDone = true;
	        	}
	        	return true;
	        }
        }
        return false;
    }
}
