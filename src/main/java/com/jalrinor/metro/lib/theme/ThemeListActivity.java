package com.jalrinor.metro.lib.theme;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrinor.win8.lib.R;

/**
 * An activity representing a list of Themes. This activity has different presentations for handset and tablet-size devices. On phones, the activity presents a list of items, which when touched, lead to a {@link ThemeDetailActivity} representing item details. On tablets, the activity presents the list of items and item details side-by-side using two vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a {@link ThemeListFragment} and the item details (if present) is a {@link ThemeDetailFragment}.
 * <p>
 * This activity also implements the required {@link ThemeListFragment.Callbacks} interface to listen for item selections.
 */
public class ThemeListActivity extends AppCompatActivity implements ThemeListFragment.Callbacks {

	/**
	 * Whether or not the activity is in two-pane mode, i.e. running on a tablet device.
	 */
	private boolean mTwoPane;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_list);

		if (findViewById(R.id.theme_detail_container) != null) {
			// The detail container view will be present only in the
			// large-screen layouts. If this view is present, then the
			// activity should be in two-pane mode.
			mTwoPane = true;

			// In two-pane mode, list items should be given the
			// 'activated' state when touched.
			((ThemeListFragment) getFragmentManager().findFragmentById(R.id.theme_list)).setActivateOnItemClick(true);
		}
	}

	/**
	 * Callback method from {@link ThemeListFragment.Callbacks} indicating that the item with the given ID was selected.
	 */
	@Override
	public void onItemSelected(String id) {
	}

	/**
	 * Only this overload acts; the String overload is empty. Both paths pass package, type and
	 * name, and no ARG_ITEM_ID, so the fragment's mItem stays null.
	 */
	@Override
    public void onItemSelected(AbstractTheme theme) {		
		if (mTwoPane) {
			// In two-pane mode, show the detail view in this activity by
			// adding or replacing the detail fragment using a
			// fragment transaction.
			Bundle arguments = new Bundle();
			ThemeDetailFragment fragment = new ThemeDetailFragment();
			
			// Written with ThemeDetailsActivity keys and read by the fragment with
			// ThemeDetailActivity keys. This works because their values are identical.
			arguments.putString(ThemeDetailsActivity.EXTRA_PACKAGE, theme.getPackageName());
	    	arguments.putString(ThemeDetailsActivity.EXTRA_TYPE, theme.getType());
	        arguments.putString(ThemeDetailsActivity.EXTRA_NAME, theme.getName());
			fragment.setArguments(arguments);			
			
			// replace, not add, so the container holds only the latest selection's fragment.
			getFragmentManager().beginTransaction().replace(R.id.theme_detail_container, fragment).commit();

		} else {
			// In single-pane mode, simply start the detail activity
			// for the selected theme.
			
			Intent detailIntent = new Intent(this, ThemeDetailActivity.class);
			// ThemeDetailActivity copies these extras into the fragment's arguments. getType()
			// must return one of the fragment's known type strings, or the fragment falls back to
			// MetroIconPack.
			detailIntent.putExtra(ThemeDetailsActivity.EXTRA_PACKAGE, theme.getPackageName());
	    	detailIntent.putExtra(ThemeDetailsActivity.EXTRA_TYPE, theme.getType());
	        detailIntent.putExtra(ThemeDetailsActivity.EXTRA_NAME, theme.getName());
	        startActivity(detailIntent);
		}
    }
}
