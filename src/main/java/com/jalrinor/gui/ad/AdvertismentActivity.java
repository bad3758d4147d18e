/*
 * Shows a full-screen loading animation while an interstitial ad loads, then closes itself and
 * shows the ad on the way out. showAdd starts it with the ad unit id in an extra, and onCreate
 * reads that id and, for non-pro versions, starts loading. Both the loaded and failed callbacks
 * call finish, and the overridden finish shows the ad if one is ready. Key presses are counted:
 * the first two are swallowed with a toast, and from the third on they pass to the default
 * handling and the ad is no longer shown.
 */
package com.jalrinor.gui.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalrinor.gui.R;
import com.jalrinor.gui.utils.VersionUtils;
import com.jalrinor.gui.views.GifView;

public class AdvertismentActivity extends Activity {
	private static final String TAG = "AdvertismentActivity";

	/**
	 * Key presses needed before keys get default handling; at this count or more, finish also
	 * stops showing the ad.
	 */
	private static final int MAX_HIT_COUNT = 3;

	protected InterstitialAd interstitial;
	protected String publisherId;
	public static final String EXTRA_ADMOB_PUBLISHER_ID = "extra_publisher_id";
	/**
	 * Set when loading ends, whether the ad loaded or failed.
	 */
	protected boolean adLoaded;

	protected int hitCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadAddUnitID();
		final GifView gifView = new GifView(this);
		gifView.setAnimatedDrawable(R.drawable.windows_loading_white);
		gifView.setDuration(20);
		LinearLayout linearLayout = new LinearLayout(this);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(layoutParams);

		linearLayout.setBackgroundColor(1212312);

		setContentView(gifView);
		// Remove window background to show only gif animation
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// In the pro version no ad is requested, so neither listener callback runs to finish the
		// activity.
		if (VersionUtils.isProVersion(this) == false) {
			loadAd();
		}
	}

	protected void loadAddUnitID() {
		// getExtras() must not be null here; showAdd always puts the extra, and a missing id
		// leaves publisherId null, which loadAd handles.
		publisherId = getIntent().getExtras()
				.getString(EXTRA_ADMOB_PUBLISHER_ID);
	}

	protected void loadAd() {

		// Without an ad unit id there is nothing to wait for, so the activity closes at once.
		if (publisherId == null) {
			Log.w(TAG, "no publisherID set");
			// finish activity if we cannot show an advertisment.
			if (!isFinishing()) {
				finish();
			}
			return;
		}

		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(publisherId);

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListenerAdapter() {

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adLoaded = true;
				// finish activity if we cannot show an advertisment.
				if (!isFinishing()) {
					finish();
				}
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adLoaded = true;
			
				// finishing shows the loaded advertisment.
				if (!isFinishing()) {
					// This finish runs the override below, which shows the interstitial that has
					// just loaded.
					finish();
				}
			}

		});
	}

	public void finish() {

		// Example: after two key presses hitCount is 2, so a loaded ad still shows; after a third
		// press it is 3 and the activity closes without the ad.
		if (interstitial != null && interstitial.isLoaded()
				&& hitCount < MAX_HIT_COUNT) {
			interstitial.show();
		}
		super.finish();
	}

	/**
	 * Disable close event until the key was hit MAX_HIT_COUNT times.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		hitCount++;
		if (hitCount >= MAX_HIT_COUNT) {
			// From the MAX_HIT_COUNT-th press on, keys get the activity's normal handling.
			return super.onKeyDown(keyCode, event);
		} else {
			Toast.makeText(this,
					"Please wait while advertisment is loading",
					Toast.LENGTH_SHORT).show();
			// super is not called, so the press gets no default handling.
			return false;	
		}
	}

	public static void showAdd(Context context, String publisherID,
			int requestCode) {
		Intent intent = new Intent(context,
				AdvertismentActivity.class);
		intent.putExtra(EXTRA_ADMOB_PUBLISHER_ID, publisherID);
		// A requestCode of -1 means no result is wanted; any other value needs context to be an
		// Activity because of the cast.
		if (requestCode != -1) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
	}

	public static void showAdd(Context context, String publisherID) {
		showAdd(context, publisherID, -1);
	}

}
