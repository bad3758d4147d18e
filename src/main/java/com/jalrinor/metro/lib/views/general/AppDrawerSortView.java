/*
 * Shows the app drawer's current sort order as a clickable label and lets the user pick a new one
 * from a popup menu. On construction the label is set from the stored DRAWER_SORT runtime
 * property. A chosen menu item updates the label, writes its sort code back to that property,
 * notifies the registered callback and sends a sort broadcast. A callback must be set through
 * setSortChangeCallback before the user picks a sort item, because the menu listener invokes it
 * directly.
 */
package com.jalrinor.metro.lib.views.general;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.win8.lib.R;

public class AppDrawerSortView extends LinearLayout {
	/**
	 * Sort codes kept in DRAWER_SORT; the menu here only ever stores NAME (3), INSTALLATION (4) or
	 * USAGE (5).
	 */
	public static final int SORT_DESCENDING = 1;
	public static final int SORT_ASCENDING = 2;
	public static final int SORT_NAME = 3;
	public static final int SORT_INSTALLATION = 4;
	public static final int SORT_USAGE = 5;

	private ImageView imageView;
	private TextView textView;

	private DrawerSortChangeCallback sortChangeCallback;

	public AppDrawerSortView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public AppDrawerSortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AppDrawerSortView(Context context) {
		super(context);
		init();
	}

	protected void init() {
		// With this view as root and attaching on, inflate returns this view itself, so the click
		// listener below covers the whole control.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_drawer_spinner_category, this);
		textView = (TextView) view.findViewById(R.id.category_spinner_value);

		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupMenu(v);
			}
		});
		
		// A stored value other than 3, 4 or 5 leaves the label text from the layout unchanged.
		int sortType = MetroRuntimeProperty.DRAWER_SORT.get().getInt();

		switch (sortType) {
		case SORT_INSTALLATION:
			textView.setText(R.string.drawer_category_installation);
			break;
		case SORT_NAME:
			textView.setText(R.string.drawer_category_name);
			break;
		case SORT_USAGE:
			textView.setText(R.string.drawer_category_usage);
			break;
		default:
			break;
		}
	}

	private void showPopupMenu(View view) {
		final Context context = getContext();
		PopupMenu popupMenu = new PopupMenu(context, view);
		popupMenu.getMenuInflater().inflate(R.menu.popup_sort, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// -1 marks an item that is not one of the three sort entries; such an item still
				// relabels the view but is neither stored nor broadcast.
				int sort = -1;

				int itemId = item.getItemId();
				if (itemId == R.id.menu_sort_name) {
					sort = SORT_NAME;
					AnalyticsManager.sendEvent("Drawer", "Sort", "Name");
				} else if (itemId == R.id.menu_sort_installation) {
					sort = SORT_INSTALLATION;
					AnalyticsManager.sendEvent("Drawer", "Sort", "Date");
				} else if (itemId == R.id.menu_sort_usage) {
					sort = SORT_USAGE;
					AnalyticsManager.sendEvent("Drawer", "Sort", "Usage");
				}

				textView.setText(item.getTitle());

				// The property is written before the callback runs, so a callback that reads
				// DRAWER_SORT already sees the new code.
				if (sort >= 0) {
					MetroRuntimeProperty.DRAWER_SORT.get().setInt(sort);
					AppDrawerSortView.this.sortChangeCallback.onSortChange(sort);

					Intent changeIntent = new Intent("com.jalrinor.metro.filter.sort");
					context.sendBroadcast(changeIntent);
				}
				// Returning false reports the click as not consumed by this listener.
				return false;
			}
		});

		popupMenu.show();
	}

	/**
	 * Receives the chosen sort code (3, 4 or 5) right after it has been saved.
	 */
	public interface DrawerSortChangeCallback {
		public void onSortChange(int sort);
	}

	public void setSortChangeCallback(DrawerSortChangeCallback sortChangeCallback) {
		this.sortChangeCallback = sortChangeCallback;
	}
}
