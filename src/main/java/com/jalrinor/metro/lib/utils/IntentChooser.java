/*
 * Shows the activities that can handle a forwarded intent, launches the one the user taps, and can
 * remember that choice. onCreate first reads a saved package name keyed by the intent's action and
 * data; if one is found, it launches that package and finishes without showing the list. Otherwise
 * it wires up the "always" checkbox and the list view, and a tap launches through
 * IntentUtils.startIntentLauncher. If the box is checked at that point, the chosen package is
 * stored under the same key. For non-pro users, checking the box is gated behind a rewarded ad.
 */
package com.jalrinor.metro.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.utils.VersionUtils;
import com.jalrinor.metro.lib.ad.RewardAdItem;
import com.jalrinor.metro.lib.ad.RewardAdManager;
import com.jalrinor.metro.lib.ad.RewardCallback;
import com.jalrinor.metro.lib.adapter.ApplicationAdapter;
import com.jalrinor.metro.lib.license.WinVersionUtils;
import com.jalrinor.win8.lib.R;

import java.util.List;

public class IntentChooser extends Activity {
	
	private static final String TAG = Logger.makeLogTag(IntentChooser.class);

	public static final String EXTRA_INTENT = "android.intent.extra.INTENT";
	public static final String EXTRA_CATEGORY = "android.intent.extra.CATEGORY";
	public static final String TRACK_UPDATE = "com.gardabex.win8.launcher.action.APP_UPDATE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_chooser);

		// The caller must put the Intent under EXTRA_INTENT, as IntentUtils.startIntentLauncher
		// does; getExtras() returns null when the intent carries no extras.
		final Intent intent = (Intent)getIntent().getExtras().get(EXTRA_INTENT);
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		String activityName = sharedPref.getString(generatePropertyName(intent), "");
		PackageManager packageManager = getPackageManager();
		if (!TextUtils.isEmpty(activityName)) {
			// The saved value is a package name, so this starts that package's launcher activity
			// rather than an activity chosen for the original intent.
			Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(activityName);
			try {
				startActivity(launchIntentForPackage);
			} catch (Throwable e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			this.finish();
		}
		else {
			final List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
			final CheckBox alwaysBox = (CheckBox)findViewById(R.id.intentchooser_checkbox);
			alwaysBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				// This flag belongs to this listener instance, so after one reward, later checks
				// on this screen pass without another ad.
				private boolean rewarded = false;

				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					IntentChooser context = IntentChooser.this;
					if(isChecked && !VersionUtils.isProVersion(context) && !rewarded) {
						// The box is unchecked at once and is only checked again from onRewarded,
						// so a non-pro user keeps it checked only after the reward callback fires.
						alwaysBox.setChecked(false);
						RewardAdManager.Companion.getInstance(context).loadRewardedAd();
						WinVersionUtils.showBuyWatch(context, new RewardCallback() {
							public void onRewarded(RewardAdItem item) {
								rewarded = true;
								alwaysBox.setChecked(true);
							}
						});

					}
				}
			});
			ListView listview = (ListView)findViewById(R.id.intentchooser_listview);
			listview.setAdapter(new ApplicationAdapter(this, R.layout.listview_item_row, apps));
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					IntentChooser context = IntentChooser.this;
					ResolveInfo appInfo = (ResolveInfo)parent.getItemAtPosition(position);
					IntentUtils.startIntentLauncher(context, appInfo);
					// finish() does not stop this method, so the preference below is still written
					// after the activity has been asked to close.
					context.finish();

					if(alwaysBox.isChecked()) {
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
						editor.putString(generatePropertyName(intent), appInfo.activityInfo.packageName);
						editor.apply();
					}

				}
			});
		}
		
		
	}

	/**
	 * For action "android.intent.action.VIEW" and data "tel:1" the key is
	 * "defaultapp__android.intent.action.VIEW_tel:1"; a null data string is concatenated as
	 * "null".
	 */
	protected String generatePropertyName(Intent intent) {
		return "defaultapp__" + intent.getAction() + "_" + intent.getDataString();
	}

}
