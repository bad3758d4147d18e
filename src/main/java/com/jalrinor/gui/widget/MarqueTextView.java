/*
 * TextView set up to scroll its text as a marquee. Every constructor calls prepare, which makes
 * the view focusable and sets marquee ellipsizing, and isFocused always reports true so the
 * marquee runs without real focus.
 */
package com.jalrinor.gui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueTextView extends TextView {
	public MarqueTextView(Context context) {
		super(context);

		prepare();
	}

	public MarqueTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		prepare();
	}

	public MarqueTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		prepare();
	}

	@TargetApi(21)
	public MarqueTextView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		prepare();
	}

	/**
	 * Called from each constructor and overridable; an override that skips super loses the marquee
	 * setup.
	 */
	protected void prepare() {
		setFocusable(true);
		setFocusableInTouchMode(true);

		setEllipsize(TextUtils.TruncateAt.MARQUEE);
	}

	/**
	 * TextView only scrolls its text if {@link #isFocused()} returns true, so
	 * we override it to always return true.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
