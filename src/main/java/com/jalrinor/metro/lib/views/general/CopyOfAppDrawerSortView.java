/*
 * Image button for the app drawer that shows a sort popup on click and is visible only while the
 * home activity is in app drawer mode. Every constructor runs init, which tints the icon, installs
 * the click listener and applies the visibility for the current mode. updateVisibility is public
 * so it can be applied again after the mode changes.
 */
package com.jalrinor.metro.lib.views.general;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.MetroHomeMode;
import com.gardabex.win8.lib.R;

public class CopyOfAppDrawerSortView extends ImageView {
	public CopyOfAppDrawerSortView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CopyOfAppDrawerSortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CopyOfAppDrawerSortView(Context context) {
		super(context);
		init();
	}

	protected void init() {
		// SRC_ATOP paints the color only over the icon's opaque pixels, so the icon keeps its
		// shape.
		setColorFilter(0x8FFFFFFF, PorterDuff.Mode.SRC_ATOP);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupMenu(v);
			}
		});
		updateVisibility();
	}

	private void showPopupMenu(View v) {
		PopupMenu popupMenu = new PopupMenu(getContext(), v);
		MenuInflater menuInflater = popupMenu.getMenuInflater();
		menuInflater.inflate(R.menu.popup_sort, popupMenu.getMenu());
		popupMenu
		        .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
		            @Override
		            public boolean onMenuItemClick(MenuItem item) {
		                return false;
		            }
		        });

		popupMenu.show();
	}

	public void updateVisibility() {
		// Layout editors run without a MetroHomeActivity, so the mode check is skipped there.
		// Elsewhere the context must be that activity, or the cast below throws.
		if (isInEditMode()) {
			return;
		}

		MetroHomeActivity activity = (MetroHomeActivity) getContext();
		MetroHomeMode modus = activity.getCurrentMode();
		switch (modus) {
		case APPDRAWER:
			setVisibility(VISIBLE);
			break;
		case HOMESCREEN:
			setVisibility(GONE);
			break;
		// Any other mode keeps the current visibility.
		default:
			break;
		}
	}

	public static int SORT_DESCENDING = 1;
	public static int SORT_ASCENDING = 2;
}
