package com.jalrinor.metro.lib.theme;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalrinor.win8.lib.R;

/**
 * Single-pane host for ThemeDetailFragment. It copies the package, name and type extras from the
 * launching intent into the fragment's arguments.
 */
public class ThemeDetailActivity extends AppCompatActivity {

	/**
	 * These values are identical to the keys in ThemeDetailsActivity. The arguments are written
	 * with those keys and read back with these, so the strings must stay equal.
	 */
	public static String EXTRA_PACKAGE = "com.anddoes.launcher.THEME_PACKAGE_NAME";
	public static String EXTRA_NAME = "com.anddoes.launcher.THEME_NAME";
	public static String EXTRA_TYPE = "com.anddoes.launcher.THEME_TYPE";

	private String packageName;
	private String name;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_detail);
		// Show the Up button in the action bar.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		Intent intent = getIntent();
		// Finishes before any extras are read.
		if (intent == null) {
			finish();
			return;
		}
		packageName = intent.getStringExtra(EXTRA_PACKAGE);
		name = intent.getStringExtra(EXTRA_NAME);
		type = intent.getStringExtra(EXTRA_TYPE);

		// savedInstanceState is non-null when there is fragment state
		// saved from previous configurations of this activity
		// (e.g. when rotating the screen from portrait to landscape).
		// In this case, the fragment will automatically be re-added
		// to its container so we don't need to manually add it.
		if (savedInstanceState == null) {
			// Create the detail fragment and add it to the activity
			// using a fragment transaction.
			Bundle arguments = new Bundle();
			arguments.putString(ThemeDetailFragment.ARG_ITEM_ID,
					getIntent().getStringExtra(ThemeDetailFragment.ARG_ITEM_ID));
			// The keys must match what ThemeDetailFragment.onCreate reads. A null extra is stored
			// as null, and the fragment then falls back to MetroIconPack.
			arguments.putString(ThemeDetailsActivity.EXTRA_PACKAGE, packageName);
	    	arguments.putString(ThemeDetailsActivity.EXTRA_TYPE, type);
	        arguments.putString(ThemeDetailsActivity.EXTRA_NAME, name);
			ThemeDetailFragment fragment = new ThemeDetailFragment();
			fragment.setArguments(arguments);
			getFragmentManager().beginTransaction().add(R.id.theme_detail_container, fragment).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown.
			if (Build.VERSION.SDK_INT >= 16) {
				// navigateUpTo needs API 16. On older releases the Up press is consumed without
				// navigating.
				navigateUpTo(new Intent(this, ThemeListActivity.class));
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
