/*
 * AutoCompleteTextView whose click toggles the suggestion drop-down when the threshold is 0;
 * setThreshold installs or removes that click listener.
 */
package com.jalrinor.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

public class ExtendedAutoCompleteTextView extends AutoCompleteTextView {

	private View.OnClickListener onClickListener;

	public ExtendedAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ExtendedAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExtendedAutoCompleteTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isPopupShowing()) {
					showDropDown();
				} else {
					dismissDropDown();
				}
			}
		};
	}

	@Override
	public void setThreshold(int threshold) {
		super.setThreshold(threshold);
		// Any click listener set from outside is replaced here: by the toggle when the threshold
		// is 0, and by null otherwise.
		if (threshold == 0) {
			setOnClickListener(onClickListener);
		} else {
			setOnClickListener(null);
		}
	}
}
