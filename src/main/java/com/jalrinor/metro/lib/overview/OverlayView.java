/*
 * Shows itself over other apps for an OverlayService. The constructor calls load(), which inflates
 * the layout into this view, lets the subclass bind its views, adds the view to the window manager
 * and moves the service into the foreground. Touches become press, move and up calls, plus a long
 * press timed on the main looper. Because load() runs inside the constructor, a subclass's
 * onInflateView and getGravity run before that subclass's own fields are set.
 */
package com.jalrinor.metro.lib.overview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * A view that an OverlayService shows over other apps: it inflates its layout, puts itself into
 * the window manager and turns touches into press, move, up and long-press calls.
 */
public abstract class OverlayView extends RelativeLayout {

	private final OverlayService service;

	private final int layoutResId;

	private final int notificationId;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			onTouchEvent_LongPress();
		}
	};

	public OverlayView(OverlayService service, int layoutResId, int notificationId) {
		super(service);
		this.service = service;
		this.layoutResId = layoutResId;
		this.notificationId = notificationId;
		load();
	}

	public int getGravity() {
		return Gravity.CENTER;
	}

	protected abstract void onInflateView();

	protected abstract void refreshViews();

	protected void onTouchEvent_Press(MotionEvent event) {
	}

	protected void onTouchEvent_Move(MotionEvent event) {
	}

	protected void onTouchEvent_Up(MotionEvent event) {
	}

	public boolean onTouchEvent_LongPress() {
		return false;
	}

	/**
	 * Inflates the layout, shows the view over the other apps and moves the service into the
	 * foreground.
	 */
	protected void load() {
		// The layout is inflated into this view, so onInflateView can find the child views as soon
		// as it is called.
		inflate(getContext(), layoutResId, this);
		onInflateView();
		getWindowManager().addView(this, layoutParams());
		service.moveToForeground(notificationId);
	}

	/**
	 * Applies position and size again, then the views.
	 */
	public void refreshLayout() {
		if (isAttachedToWindow()) {
			getWindowManager().updateViewLayout(this, layoutParams());
		}
		refreshViews();
	}

	/**
	 * Takes the view off the screen.
	 */
	public void destory() {
		// Removing the pending long press first keeps it from firing after the view is off the
		// screen.
		handler.removeCallbacks(longPress);
		if (isAttachedToWindow()) {
			getWindowManager().removeView(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// If no up or cancel comes within the system long-press timeout, the posted
				// runnable calls onTouchEvent_LongPress; a move does not cancel it. The runnable
				// ignores the return value.
				handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
				onTouchEvent_Press(event);
				break;
			case MotionEvent.ACTION_MOVE:
				onTouchEvent_Move(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				handler.removeCallbacks(longPress);
				onTouchEvent_Up(event);
				break;
			default:
				break;
		}
		// Returning true for every action keeps the later move and up events of the gesture coming
		// to this view.
		return true;
	}

	private WindowManager getWindowManager() {
		return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	@SuppressWarnings("deprecation")
	private WindowManager.LayoutParams layoutParams() {
		// From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older versions use TYPE_PHONE.
		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		// FLAG_NOT_FOCUSABLE leaves key input to the app underneath, while touches on the view
		// still arrive.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, type,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = getGravity();
		return params;
	}
}
