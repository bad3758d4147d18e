/*
 * Shows the themes held by ThemeAdapter in a ListView and, on a tap, opens ThemeDetailsActivity
 * with that theme's package, type and name as extras. If the starting intent carries the boolean
 * extra "display_home_as_up_enabled", the action bar shows an up arrow, and selecting it finishes
 * this activity.
 */
package com.jalrinor.metro.lib.theme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardabex.win8.lib.R;

/**
 * Simple Activity for displaying a list of all available themes.
 * 
 */
public class ThemeListActivityOld extends Activity implements
		AdapterView.OnItemClickListener {

	private ThemeAdapter themeAdapter;

	private ListView themeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_themes);

		Intent intent = getIntent();
		// The up arrow is shown only when the caller asks for it; a missing intent or missing
		// extra counts as false.
		if (intent != null
				&& intent.getBooleanExtra("display_home_as_up_enabled", false)) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// setContentView must run first, or findViewById has no layout to search.
		themeList = (ListView) findViewById(R.id.list);
		themeAdapter = new ThemeAdapter(this);
		themeList.setOnItemClickListener(this);
		themeList.setAdapter(themeAdapter);

	}

	@Override
	public void onItemClick(AdapterView< ? > parent, View view, int position,
			long id) {
		// The clicked position indexes the adapter's themes list directly, so the row order must
		// match that list.
		AbstractTheme t = themeAdapter.themes.get(position);
		Intent i = new Intent();
		i.setClass(this, ThemeDetailsActivity.class);
		i.putExtra(ThemeDetailsActivity.EXTRA_PACKAGE, t.getPackageName());
		i.putExtra(ThemeDetailsActivity.EXTRA_TYPE, t.getType());
		i.putExtra(ThemeDetailsActivity.EXTRA_NAME, t.getName());
		startActivity(i);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = false;
		switch (item.getItemId()) {
		// Up finishes this activity instead of starting a parent; any other item goes to the
		// framework default.
		case android.R.id.home:
			finish();
			retValue = true;
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
		}

		return retValue;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Always reports the theme list as not enabled.
	 */
	public static boolean isEnabled(ThemeListActivityOld activity) {
		return false;
	}

	private String themeName;
	private String themePackage;
	private String themeType;
	private boolean flag;

}
