/*
 * Sidebar view that turns user input into shared filter values. Typing writes the search text to
 * FILTER_SEARCH_CRITERIA, and choosing a category writes its index to FILTER_SEARCH_CATEGORY.
 * initLayout wires the field and the category list from the inflated view_app_sidebar layout and
 * resets the category to 0. The background follows SYSTEM_COLOR at setup, on visibility changes
 * and whenever colorChanged is called.
 */
package com.jalrinor.metro.lib.views.general;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.analytics.AnalyticsManager;
import com.jalrinor.metro.lib.adapter.SidebarSearchCategorAdapter;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.tile.home.IColorChangeListener;
import com.gardabex.win8.lib.R;

/**
 * Sidebar with a search field and a category list. It publishes both through MetroRuntimeProperty
 * filter values rather than calling a listener.
 */
public class AppSearchBar extends SidebarView implements IColorChangeListener {

	private EditText searchText;

	public AppSearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AppSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppSearchBar(Context context) {
		super(context);
	}

	@Override
	public synchronized void show() {
		super.show();
		
		AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
		AnalyticsManager.sendEvent("Sidebar", "Show", "Searchbar", Long.valueOf(0));
		
	}

	@Override
	protected void initLayout() {
		// The bar starts hidden. show makes it appear and records a Sidebar/Show analytics event.
		hideImmediate();

		searchText = (EditText) findViewById(R.id.app_edit_search);
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Written on every change, so the stored criteria track the field text character
				// by character.
				MetroRuntimeProperty.FILTER_SEARCH_CRITERIA.setString(TextUtils
						.toEmptyNullable(s));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ListView searchCategory = (ListView) findViewById(R.id.app_list_searchcategory);
		final SidebarSearchCategorAdapter adapter = new SidebarSearchCategorAdapter(
				getContext());
		// Index 0 is set in the adapter, the list and the shared property together, so all three
		// agree before the user picks a category.
		adapter.setSelectedIndex(0);
		searchCategory.setAdapter(adapter);
		searchCategory.setSelection(0);
		MetroRuntimeProperty.FILTER_SEARCH_CATEGORY.setInt(0);
		searchCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				performAppSelectionClick(adapter, position);
			}
		});
		// Selection events, such as those from key navigation, go through the same handler as
		// clicks.
		searchCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				performAppSelectionClick(adapter, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		view.setBackgroundColor(MetroRuntimeProperty.SYSTEM_COLOR.getInt());
	}

	/**
	 * realPosition only decides between accepting and the toast: indexes 0 to 4 of the full
	 * category set are accepted, and others show the toast. Example below Jelly Bean: position 1
	 * maps to 2 and is accepted, while position 4 maps to 5 and shows the toast. The adapter and
	 * the property receive the unshifted position.
	 */
	protected void performAppSelectionClick(
			final SidebarSearchCategorAdapter adapter, int position) {
		int realPosition = position;
		// below Jelly Bean the list lacks the entry at index 1
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
				&& realPosition >= 1) {
			realPosition++;
		}
		switch (realPosition) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			adapter.setSelectedIndex(position);
			MetroRuntimeProperty.FILTER_SEARCH_CATEGORY.setInt(position);
			break;
		default:
			Toast.makeText(getContext(), "Selection not available yet",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected View inflateLayout(LayoutInflater factory) {
		return factory.inflate(R.layout.view_app_sidebar, this);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		view.setBackgroundColor(MetroRuntimeProperty.SYSTEM_COLOR.getInt());
	}

	public void clearText() {
		// setText fires onTextChanged, so FILTER_SEARCH_CRITERIA is reset along with the field.
		searchText.setText("");
	}

	@Override
	public void colorChanged() {
		view.setBackgroundColor(MetroRuntimeProperty.SYSTEM_COLOR.getInt());
	}

	public static final String FILTER_SEARCH_CRITERIA = "text";

}
