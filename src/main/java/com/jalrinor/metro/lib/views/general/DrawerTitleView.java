/*
 * Text view that titles the app drawer after the search category stored in FILTER_SEARCH_CATEGORY.
 * updateText reads that property each time it is called, so callers must invoke it after changing
 * the category; nothing in this view refreshes the text by itself.
 */
package com.jalrinor.metro.lib.views.general;

import android.content.Context;
import android.util.AttributeSet;

import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.views.app.MetroTextView;
import com.jalrinor.metro.lib.views.drawer.AbstractMainDrawer;
import com.jalrinor.win8.lib.R;

public class DrawerTitleView extends MetroTextView {

	public DrawerTitleView(Context context) {
		super(context);
		init();
	}

	public DrawerTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DrawerTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		super.init();
	}

	public void updateText() {
		int filterType = MetroRuntimeProperty.FILTER_SEARCH_CATEGORY.get().getInt();
		
		Context context = getContext();
		switch (filterType) {
		// The cases are AbstractMainDrawer's category constants, which must be compile-time
		// constants for this switch to compile.
		case AbstractMainDrawer.CATEGORY_APPS:
			setText(context.getString(R.string.title_activity_app));
			break;
		case AbstractMainDrawer.CATEGORY_FILES:
			setText(context.getString(R.string.appsearchbar_files));
			break;
		case AbstractMainDrawer.CATEGORY_FUNCTIONS:
			setText(context.getString(R.string.appsearchbar_functions));
			break;
		case AbstractMainDrawer.CATEGORY_LIVE:
			setText(context.getString(R.string.appsearchbar_live));
			break;
		case AbstractMainDrawer.CATEGORY_CONTACTS:
			setText(context.getString(R.string.appsearchbar_people));
			break;
		case AbstractMainDrawer.CATEGORY_SETTINGS:
			setText(context.getString(R.string.appsearchbar_settings));
			break;
		case AbstractMainDrawer.CATEGORY_WIDGET:
			setText(context.getString(R.string.appsearchbar_widgets));
			break;
		// An unknown category falls back to the same apps title as CATEGORY_APPS.
		default:
			setText(context.getString(R.string.title_activity_app));
			break;
		}
		
	}

}
