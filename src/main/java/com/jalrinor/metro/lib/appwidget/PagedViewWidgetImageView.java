/*
 * An ImageView whose requestLayout() is skipped while the public flag is false.
 */
package com.jalrinor.metro.lib.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PagedViewWidgetImageView extends ImageView {

	// When false, layout requests from this view are suppressed
	public boolean mAllowRequestLayout = true;

	public PagedViewWidgetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void requestLayout() {
		// Checked on each call; requests dropped while false are not replayed when it turns true.
		if (mAllowRequestLayout) {
			super.requestLayout();
		}
	}
}
