/*
 * Measures how much of a view is on screen and tests touch points against its bounds. Both
 * percentage methods divide the global visible rectangle's area by the view's full area, and they
 * return -1 when the view is not shown.
 */
package com.jalrinor.gui.utils;

import android.graphics.Rect;
import android.view.View;

import com.jalrinor.basic.utils.ApplicationUtils;

public class ViewUtils {

	public static int getVisiblePercent2(View view) {
		if (view.isShown()) {
			Rect r = new Rect();
			view.getGlobalVisibleRect(r);
			int sVisible = r.width() * r.height();
			int sTotal = view.getWidth() * view.getHeight();
			return (int) (100.0 * sVisible / sTotal);
		}
		return -1;
	}

	public static int getVisiblePercent(View view) {
		// Below Jelly Bean MR2, as ApplicationUtils reports it, the view counts as fully visible.
		if(!ApplicationUtils.hasJellyBeanMR2()) {
			return 100;
		}
		if (view.isShown()) {
			int[] yourViewLocation = new int[2];
			Rect dummy = new Rect();
			Rect container = new Rect();
 
			view.getHitRect(dummy);
			view.getLocationOnScreen(yourViewLocation);
			view.getGlobalVisibleRect(container);
			final int yourViewHeight = container.height();
			final int yourViewWidth = container.width();
 
                        final int x = yourViewLocation[0];
                        final int y = yourViewLocation[1];
 
                        int sVisible = yourViewWidth * yourViewHeight;
                        int sTotal = view.getWidth() * view.getHeight();
                        // A 200x100 view with 200x50 visible gives 50. A zero-size view makes this
                        // 0/0, which is NaN in double math, and the cast turns it into 0.
                        return (int) (100.0 * sVisible / sTotal);

		}
		return -1;
	}

	/**
	 * Coordinates are relative to the view, and slop widens each edge. With slop 10 on a 100-wide
	 * view, x is accepted from -10 up to, but not including, 110.
	 */
	public static boolean pointInView(View view, float localX, float localY, float slop) {
		return localX >= -slop && localY >= -slop && localX < (view.getWidth() + slop) &&
		        localY < (view.getHeight() + slop);
	}
}
