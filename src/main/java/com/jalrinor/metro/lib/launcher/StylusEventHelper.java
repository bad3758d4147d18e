package com.jalrinor.metro.lib.launcher;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a press with the stylus button into a long click of the view.
 */
public class StylusEventHelper {

	private final View view;

	private boolean pressed;

	public StylusEventHelper(View view) {
		this.view = view;
	}

	/**
	 * Returns true when the event started a long click by the stylus button; the long click is
	 * performed once per press.
	 */
	public boolean checkAndPerformStylusEvent(MotionEvent event) {
		boolean buttonDown = event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
				&& (event.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (buttonDown && !pressed && view.isLongClickable()) {
					pressed = true;
					return view.performLongClick();
				}
				pressed = buttonDown && pressed;
				break;
			default:
				pressed = false;
				break;
		}
		return false;
	}
}
