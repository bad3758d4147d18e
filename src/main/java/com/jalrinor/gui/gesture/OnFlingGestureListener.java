/*
 * Turns touches on a view into four swipe callbacks that subclasses implement. Each event goes to
 * a GestureDetector whose inner listener tests a fling against a 10-pixel distance and a speed of
 * 10 pixels per second, checking horizontal directions before vertical ones. The tap and
 * double-tap callbacks only log and never consume an event.
 */
package com.jalrinor.gui.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jalrinor.basic.utils.Logger;

public abstract class OnFlingGestureListener implements View.OnTouchListener {

	protected static final String TAG = "OnFlingGestureListener";

	private final GestureDetector gdt;

	public OnFlingGestureListener(final Context context) {
		gdt = new GestureDetector(context, new GestureListener());
		gdt.setIsLongpressEnabled(true);
		gdt.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Logger.d(TAG, "onSingleTapConfirmed");
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				Logger.d(TAG, "onDoubleTapEvent");
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				Logger.d(TAG, "onDoubleTap");
				return false;
			}
		});

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true on ACTION_DOWN for a view that is neither clickable nor long-clickable
		// keeps the later move and up events coming to this listener; otherwise no fling could be
		// seen on such a view.
		return gdt.onTouchEvent(event)
				|| (event.getActionMasked() == MotionEvent.ACTION_DOWN && !v.isClickable() && !v.isLongClickable());
	}

	public abstract void onRightToLeft();

	public abstract void onLeftToRight();

	public abstract void onBottomToTop();

	public abstract void onTopToBottom();

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Example: a drag from x 100 to x 60 at velocityX -500 moves 40 pixels left, past both
		 * limits, so onRightToLeft runs and the fling is consumed.
		 */
		private static final int SWIPE_MIN_DISTANCE = 10;
		private static final int SWIPE_THRESHOLD_VELOCITY = 10;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// right to left swipe
				onRightToLeft();
				return true;
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// left to right swipe
				onLeftToRight();
				return true;
			} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				// bottom to top swipe
				onBottomToTop();
				return true;
			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				// top to bottom swipe
				onTopToBottom();
				return true;
			} else {
				return false;
			}
		}
	}
}
