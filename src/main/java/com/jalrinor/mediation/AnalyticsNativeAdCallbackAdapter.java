/*
 * Wraps a native-ad callback to report its events. Each override first passes the event on through
 * NativeAdCallbackAdapter, then initializes the AnalyticsManager tracker with the application
 * context and sends an "Ad" event labeled with the network name. load stores a timestamp that
 * displayAd turns into a fill latency, and displayAd also keeps the ad. Impressions and clicks
 * additionally log Firebase VIEW_ITEM and SELECT_CONTENT events carrying the network name and the
 * stored ad's title.
 */
package com.jalrinor.mediation;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.utils.TextUtils;

/**
 * Analytics Callback for native ads
 */
public class AnalyticsNativeAdCallbackAdapter extends NativeAdCallbackAdapter {

    /**
     * Only the constructor taking a MediationAdNetwork sets this; the String constructor leaves it
     * 0.
     */
    private int networkID;
    private String networkName;
    private Context context;
    private INativeAd ad;

    /**
     * Stays 0 until load runs, so displayAd's duration is a latency only after a load.
     */
    protected long loadTimestamp;

    public AnalyticsNativeAdCallbackAdapter(Context context,
                                            MediationAdNetwork supportedNetworks) {
        // With a null callback this adapter sends analytics without forwarding events anywhere.
        this(context, null, supportedNetworks);
    }

    public AnalyticsNativeAdCallbackAdapter(Context context,
                                            INativeAdCallback orig, MediationAdNetwork network) {
        super(orig);
        networkID = network.getNetworkID();
        networkName = network.getNetworkName();
        this.context = context;
    }

    public AnalyticsNativeAdCallbackAdapter(Context context, String network) {
        super(null);
        networkName = network;
        this.context = context;
    }

    @Override
    public void load() {
        super.load();
        loadTimestamp = System.currentTimeMillis();
        AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
        // The concatenation turns a null network name into the text "null" instead of failing.
        AnalyticsManager.sendEvent("Ad", "Load", "" + networkName, (long) 0);
    }

    @Override
    public void onError() {
        super.onError();
        AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
        AnalyticsManager.sendEvent("Ad", "Error", "" + networkName, (long) 0);
    }

    @Override
    public void displayAd(INativeAd ad) {
        super.displayAd(ad);
        // A load at t = 10000 ms and a fill at t = 10750 ms report a value of 750.
        long duration = System.currentTimeMillis() - loadTimestamp;
        this.ad = ad;
        AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
        AnalyticsManager.sendEvent("Ad", "Fill", "" + networkName, duration);
    }

    @Override
    public void showImpression() {
        super.showImpression();
        AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
        AnalyticsManager.sendEvent("Ad", "Impression", "" + networkName);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, networkName);
        if (ad != null) {
            String title = ad.getTitle();
            // The title is added only when a stored ad has a non-empty one; an impression before
            // any displayAd logs the network name alone.
            if (!TextUtils.isEmpty(title)) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
            }
        }
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    public void adClicked() {
        super.adClicked();
        AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
        AnalyticsManager.sendEvent("Ad", "Click", "" + networkName);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, networkName);
        if (ad != null) {
            String title = ad.getTitle();
            if (!TextUtils.isEmpty(title)) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
            }
        }
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
