/*
 * A LinearLayout that also holds a column-span count, set and read through a plain setter and
 * getter; the view's own layout code never reads the value.
 */
package com.jalrinor.gui.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SpanableView extends LinearLayout {
	/**
	 * Starts at 1, and the setter stores any int without checks, including zero or negative
	 * values.
	 */
	private int columnSpan = 1;

	public SpanableView(Context context) {
		super(context);

	}

	public SpanableView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public SpanableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public void setColumnSpan(int count) {
		columnSpan = count;
	}

	public int getColumnSpan() {
		return columnSpan;
	}
}
