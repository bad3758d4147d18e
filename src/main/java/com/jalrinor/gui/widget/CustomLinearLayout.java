/*
 * Abstract LinearLayout base whose four constructors, including the API 11 and API 21 style
 * variants, all call the overridable init hook, so subclasses set up in one place.
 */
package com.jalrinor.gui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class CustomLinearLayout extends LinearLayout {

	/*------------------------------------------------------------------------------------------------------------
	 * constructors
	 *---------------------------------------------------------------------------------------------------------*/
	public CustomLinearLayout(Context context) {
		super(context);
		// init runs inside this constructor, before a subclass's own field initializers have run,
		// so an override must not rely on fields assigned there.
		init();
	}

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(11)
	public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(21)
	public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
							  int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * Hook for subclasses, called from every constructor.
	 */
	protected void init() {

	}

}
