/*
 * Builds the rows of a sidebar list of search categories, with a fixed row count that depends on
 * the Android version instead of on the adapter's own items. Each row's list position is mapped to
 * a category constant from AbstractMainDrawer, which picks the row's label and icon. Row and icon
 * backgrounds are derived from the system colour runtime property each time a row is built. The
 * row at selectedIndex gets a flat darker background, and the other rows get a brighter colour
 * only while pressed.
 */
package com.jalrinor.metro.lib.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrinor.gui.utils.ColorUtils;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.views.drawer.AbstractMainDrawer;
import com.gardabex.win8.lib.R;

public class SidebarSearchCategorAdapter extends ArrayAdapter<String> {
	
	private final int layoutResourceId = R.layout.listview_item_win8_search_category;
	private final Context context;
	/**
	 * Starts at 0, Java's default for an int field, so the first row is highlighted until
	 * setSelectedIndex is called; -1 turns the highlight off.
	 */
	private int selectedIndex;

	public SidebarSearchCategorAdapter(Context context) {
		super(context, R.layout.listview_item_row);
		this.context = context;
	}

	public int getCount() {
		// Returns 7 on Jelly Bean and higher and 6 below it, one row fewer, so the adapter never
		// reads any strings added to it.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? 7 : 6;
	}
	
	public void setSelectedIndex(int ind){
		selectedIndex = ind;
		// Redraws every visible row so the highlight moves to the new index at once.
		notifyDataSetChanged();
	}

	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		AppHolder holder = null;
		
		// Read on every call, so a changed system colour shows up the next time a row is redrawn.
		final int systemColor =  MetroRuntimeProperty.SYSTEM_COLOR.getInt();
		Resources res = getContext().getResources();

		if (row == null) {
			// The context passed to the constructor must be an Activity, or this cast throws
			// ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new AppHolder();
			holder.imgIcon = (ImageView) row.findViewById(R.id.imgIcon);
			holder.txtTitle = (TextView) row.findViewById(R.id.txtTitle);

			// The holder stored as the tag lets a recycled row skip the findViewById lookups in
			// the else branch.
			row.setTag(holder);
			
			StateListDrawable states = new StateListDrawable();
	        states.addState(new int[] {android.R.attr.state_pressed},
	            new ColorDrawable(ColorUtils.brighter(systemColor)));
	        states.addState(new int[] {android.R.attr.state_selected},
	                new ColorDrawable(ColorUtils.darker(systemColor)));
	        states.addState(new int[] { }, res.getDrawable(android.R.color.transparent));
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	        	row.setBackground(states);
	        } else {
	        	row.setBackgroundDrawable(states);
	        }
		} else {
			holder = (AppHolder) row.getTag();
			holder.imgIcon.setBackgroundColor(ColorUtils.darker(systemColor));
		}

		String text = null;
		Drawable drawable =null;
		int convertedPositon = position;
		// Below Jelly Bean, positions 1 and above shift up by one, so the six positions 0 to 5 are
		// looked up as 0, 2, 3, 4, 5 and 6, and category value 1 is never reached.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			if (convertedPositon >= 1) {
				// reserve 1 spot for widgets on jellybean and higher
				convertedPositon++;
			}
		}
		
		switch (convertedPositon) {
			case AbstractMainDrawer.CATEGORY_APPS:
				text = getContext().getString(R.string.appsearchbar_apps);
				drawable = res.getDrawable(R.drawable.app_sidebar_apps);
				break;
			case AbstractMainDrawer.CATEGORY_WIDGET:
				text = getContext().getString(R.string.appsearchbar_widgets);
				drawable = res.getDrawable(R.drawable.app_sidebar_widgets);
				break;
			case AbstractMainDrawer.CATEGORY_FUNCTIONS:
				text = getContext().getString(R.string.appsearchbar_functions);
				drawable = res.getDrawable(R.drawable.app_sidebar_functions);
				break;
			case AbstractMainDrawer.CATEGORY_LIVE:
				text = getContext().getString(R.string.appsearchbar_live);
				drawable = res.getDrawable(R.drawable.app_sidebar_live); 
				break;
			case AbstractMainDrawer.CATEGORY_CONTACTS:
				text = getContext().getString(R.string.appsearchbar_people);
				drawable = res.getDrawable(R.drawable.app_sidebar_people);
				break;
			case AbstractMainDrawer.CATEGORY_SETTINGS:
				text = getContext().getString(R.string.appsearchbar_settings);
				drawable = res.getDrawable(R.drawable.app_sidebar_settings);
				break;
			case AbstractMainDrawer.CATEGORY_FILES:
				text = getContext().getString(R.string.appsearchbar_files);
				drawable = res.getDrawable(R.drawable.app_sidebar_files);
				break;
			// Used for any converted position that matches none of the category constants.
			default:
				text = "Other";
				drawable = res.getDrawable(R.drawable.app_sidebar_apps);
		}
		
		// The selected row gets one flat darker colour with no pressed state, while every other
		// row gets a state list that is brighter when pressed and transparent otherwise.
		if(selectedIndex != -1 && position == selectedIndex){
			
			row.setBackgroundColor(ColorUtils.darker(systemColor));
		} else {
			StateListDrawable pressable = new StateListDrawable();
			pressable.addState(new int[] {android.R.attr.state_pressed},
					new ColorDrawable(ColorUtils.brighter(systemColor)));
			pressable.addState(new int[] { }, new ColorDrawable(ColorUtils.TRANSPARENT));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				row.setBackground(pressable);
			} else {
				row.setBackgroundDrawable(pressable);
			}
		}
		
		holder.imgIcon.setBackgroundColor(ColorUtils.darker(systemColor, 0.6f));

		holder.txtTitle.setText(text);
		holder.imgIcon.setImageDrawable(drawable);

		return row;
	}

	/**
	 * Caches the two child views of an inflated row so they are looked up only once per row.
	 */
	static class AppHolder {
		ImageView imgIcon;
		TextView txtTitle;
	}
}
