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
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.R;
import com.jalrinor.gui.utils.VersionUtils;
import com.jalrinor.gui.views.GifView;

/**
 * Shows a gif and if not ad-free, advertisement is displayed.
 */
public class AdvertisementActivity extends Activity {

    /**
     * Key under which showAdd stores the ad unit id and loadAddUnitID reads it back.
     */
    public static final String EXTRA_ADMOB_PUBLISHER_ID = "extra_publisher_id";
    /**
     * After 3 hits, the user can leave (even if
     * advertisement is not loaded yet)
     */
    private static final int MAX_HIT_COUNT = 3;
    private static final String TAG = Logger.makeLogTag(AdvertisementActivity.class);
    protected boolean adLoaded;
    protected InterstitialAd interstitial;
    protected int hitCount = 0;
    protected String publisherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        loadAddUnitID();

        GifView v = new GifView(this);
        v.setAnimatedDrawable(R.drawable.windows_loading_white);
        v.setDuration(20);
        LinearLayout l = new LinearLayout(this);
        l.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        l.setBackgroundColor(1212312);

        setContentView(v);
        // Transparent window background, so only the gif is drawn over what lies behind.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // In the pro version loadAd is skipped, so no ad listener will finish this activity.
        if (VersionUtils.isProVersion(this)) {
            // No Ad, so nothing to load further
            return;
        }

        loadAd();
    }

    /**
     * This method reads the ad unit id from the intent extras.
     */
    protected void loadAddUnitID() {
        // Needs an extras bundle, as showAdd provides. The id inside may still be null, which
        // loadAd handles.
        publisherId = getIntent().getExtras().getString(EXTRA_ADMOB_PUBLISHER_ID);
    }

    /**
     * Loads the add if not ad-free
     */
    protected void loadAd() {
        // Without an id no ad can load, so the activity closes at once.
        if (publisherId == null) {
            Log.w(TAG, "no publisherID set");
            if (!isFinishing()) {
                finish();
            }
            return;
        }

        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(publisherId);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
        // Success and failure both finish the activity; the finish override then shows the ad only
        // if it actually loaded.
        interstitial.setAdListener(new AdListenerAdapter() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // adLoaded means the load attempt has ended, not that it succeeded.
                adLoaded = true;
                if (!isFinishing()) {
                    finish();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
                if (!isFinishing()) {
                    finish();
                }
            }
        });
    }

    /**
     * When loading completed, the advertisement is shown
     */
    @Override
    public void finish() {
        // Shown only before the third key press; once the user has pressed three times, the
        // activity closes without the ad. Showing before super.finish puts the ad over the closing
        // activity.
        if (interstitial != null && interstitial.isLoaded() && hitCount < MAX_HIT_COUNT) {
            interstitial.show();
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key counts, not only back. Presses 1 and 2 are swallowed with a toast; press 3
        // reaches the default handling.
        hitCount++;
        if (hitCount >= MAX_HIT_COUNT) {
            return super.onKeyDown(keyCode, event);
        } else {
            Toast.makeText(this, "Please wait while advertisement is loading", Toast.LENGTH_SHORT)
                    .show();
        }

        return false;
    }

    /**
     * Shows the advertisement. If a request code is given, the activity is
     * started for result.
     *
     * @param activity         Calling activity
     * @param publisherId      ID of the publisher
     * @param requestCodeValue Code to pass, -1 to start without result
     * @see Activity#startActivityForResult(Intent, int)
     */
    public static void showAdd(Context activity, String publisherId, int requestCodeValue) {
        Intent intent = new Intent(activity, AdvertisementActivity.class);
        intent.putExtra(AdvertisementActivity.EXTRA_ADMOB_PUBLISHER_ID, publisherId);

        // Any value other than -1 casts the context to Activity, so callers passing a request code
        // must pass an Activity.
        if (requestCodeValue != -1) {
            ((Activity)activity).startActivityForResult(intent, requestCodeValue);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Shows the advertisement.
     *
     * @param activity         Calling activity
     * @param adUnitId         ID of the unit
     */
    public static void showAdd(Context activity, String adUnitId) {
        showAdd(activity, adUnitId, -1);
    }
}
