/*
 * Lists every launchable activity on the device and lets the user pick one for the slot number
 * given in the "index" extra. The pick is saved in the default shared preferences as the package
 * name under the index, and a TRACK_UPDATE broadcast with the same index tells receivers to reload
 * that slot.
 */
package com.jalrinor.metro.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrinor.metro.lib.adapter.ApplicationAdapter;
import com.gardabex.win8.lib.R;

import java.util.List;

public class AppChooser extends Activity {

	public static final String TRACK_UPDATE = "com.gardabex.win8.launcher.action.APP_UPDATE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_chooser);
		Intent intent = getIntent();
		// The "index" extra is required; if the intent has no extras, getExtras() returns null and
		// this line throws.
		final int index = intent.getExtras().getInt("index");

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> pkgAppsList = getPackageManager()
				.queryIntentActivities(mainIntent, 0);

		ListView appList = (ListView) findViewById(R.id.intentchooser_listview);
		ApplicationAdapter adapter = new ApplicationAdapter(this,
				R.layout.listview_item_row, pkgAppsList);
		appList.setAdapter(adapter);
		appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ResolveInfo info = (ResolveInfo) parent
						.getItemAtPosition(position);

				// store the chosen package for the index and notify listeners.
				SharedPreferences mPrefs = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = mPrefs.edit();
				// The key is the index as text; for example, index 4 stores the package under "4".
				editor.putString(index + "", info.activityInfo.packageName);
				// commit writes synchronously, so receivers of the broadcast below read the new
				// package.
				editor.commit();
				// finish only schedules the close, so the broadcast below is still sent.
				finish();
				Intent intent = new Intent(TRACK_UPDATE);
				intent.putExtra("index", index);
				sendBroadcast(intent);

			}
		});
	}

}
