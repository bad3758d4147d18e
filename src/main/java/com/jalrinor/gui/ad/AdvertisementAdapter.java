/*
 * Builds a banner ad view, loads it and places it centered in a given layout, reading the unit id
 * from string resources. init asks getKey(Context) for the unit id and getBannerSize for the size,
 * so a subclass changes both by overriding those methods. getInterstitialID reads a second
 * resource and is what InterstitialManager.load uses for its interstitial.
 */
package com.jalrinor.gui.ad;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.R;

public class AdvertisementAdapter extends AdListenerAdapter {

    private final String TAG = "AbstractAdvertismentHelper";
    // Size of a banner
    int width = 320;
    int height = 52;
    private final static String UNDEFINED = "UNDEFINED";

    /**
     * @param activity activity
     * @param parent   parent layout
     */
    @Deprecated
    public void init(final Activity activity, final Object parent) {

        // Get device density
        float density = activity.getResources().getDisplayMetrics().density;
        // Compound assignment scales the stored fields and casts back to int, so with density 2.0
        // width goes from 320 to 640 and height from 52 to 104; a second init call on the same
        // instance scales them again.
        width *= density;
        height *= density;

        // Create an ad.
        AdView adView = new AdView(activity);
        // Throws UnsupportedOperationException before any view is attached when the banner id
        // resource is empty or reads UNDEFINED.
        adView.setAdUnitId(getKey(activity));
        adView.setAdSize(getBannerSize());

        // Create an ad request.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // Load the ad.
        adView.loadAd(adRequestBuilder.build());

        adView.setAdListener(new AdListenerAdapter());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Only RelativeLayout and LinearLayout parents receive the view; any other object,
        // including null, leaves the loaded ad unattached.
        if (parent instanceof RelativeLayout) {
            RelativeLayout layout = (RelativeLayout) parent;
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.addView(adView, params);
            layout.invalidate();
        } else if (parent instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) parent;
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.addView(adView, params);
            layout.invalidate();
        }
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load the adView.
        adView.loadAd(adRequest);
    }

    /**
     * @return Width and Height of the banner
     */
    protected AdSize getBannerSize() {
        return AdSize.FULL_BANNER;
    }

    @Deprecated
    public String getKey() {
        return null;
    }

    public String getKey(Context context) {
        String value = context == null ? null : context.getString(R.string.advertisement_banner_id);
        // A null context, an empty string or UNDEFINED in any letter case all end in the
        // exception, so a returned key is never empty.
        if (TextUtils.isEmpty(value) || value.equalsIgnoreCase(UNDEFINED)) {
            throw new UnsupportedOperationException("ADUNIT-ID not specified");
        }
        return value;
    }

    public boolean isEnabled() {
        return true;
    }

    public String getInterstitialID(Context context) {
        String value = context == null ? null : context.getString(R.string.advertisement_interstitial_id);
        // Unlike getKey, a null or empty value is returned as is, and only a non-empty UNDEFINED
        // throws.
        if (!TextUtils.isEmpty(value) && value.equalsIgnoreCase(UNDEFINED)) {
            throw new UnsupportedOperationException("ADUNIT-ID not specified");
        }
        return value;
    }

    @Deprecated
    public String getInterstitialID() {
        return null;
    }
}
