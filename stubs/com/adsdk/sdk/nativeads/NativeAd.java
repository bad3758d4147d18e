/*
 * Stand-in for the old MobFox SDK (com.adsdk.sdk.nativeads), which no package registry serves.
 * A native ad that is never filled: it has no text or image assets and no click target, and there
 * is no impression or click to report.
 */
package com.adsdk.sdk.nativeads;

import android.view.View;

public class NativeAd {

    public String getTextAsset(String type) {
        return null;
    }

    public ImageAsset getImageAsset(String type) {
        return null;
    }

    public String getClickUrl() {
        return null;
    }

    public void prepareImpression(View view) {
    }

    public void handleClick() {
    }

    /** An image asset; an unfilled ad has none, so none is ever made. */
    public abstract static class ImageAsset {

        public abstract String getUrl();
    }
}
