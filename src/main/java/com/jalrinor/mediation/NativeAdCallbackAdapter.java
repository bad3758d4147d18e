/*
 * Pass-through INativeAdCallback: every event is logged under the runtime class's tag, then
 * forwarded to the wrapped callback when one was given, so with no callback it only logs.
 * Subclasses override single events and call super to keep the forwarding.
 */
package com.jalrinor.mediation;

import com.jalrinor.basic.utils.Logger;

/**
 * Default callback for native ads
 */
public class NativeAdCallbackAdapter implements INativeAdCallback {
    /**
     * getClass gives each subclass, such as the analytics adapter, its own tag.
     */
    private final String TAG = Logger.makeLogTag(getClass());

    private INativeAdCallback origin;

    public NativeAdCallbackAdapter() {

    }

    public NativeAdCallbackAdapter(INativeAdCallback orig) {
        origin = orig;
    }

    @Override
    public void displayAd(INativeAd ad) {
        Logger.d(TAG, "displayAd");
        if (origin != null) {
            origin.displayAd(ad);
        }
    }

    @Override
    public void onError() {
        Logger.d(TAG, "onError");
        if (origin != null) {
            origin.onError();
        }
    }

    @Override
    public void showImpression() {
        Logger.d(TAG, "showImpression");
        if (origin != null) {
            origin.showImpression();
        }
    }

    @Override
    public void adClicked() {
        Logger.d(TAG, "adClicked");
        if (origin != null) {
            origin.adClicked();
        }
    }

    @Override
    public void load() {
        Logger.d(TAG, "load");
        if (origin != null) {
            origin.load();
        }
    }
}
