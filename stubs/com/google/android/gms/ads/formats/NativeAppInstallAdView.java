/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no package registry serves.
 * The frame of a native app-install ad, inflated from a layout. The views it is told of would be
 * watched for impressions and clicks of a filled ad; none is ever filled, so it lets them be.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    public void setImageView(View view) {
    }

    public void setPriceView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setStoreView(View view) {
    }

    public void setNativeAd(NativeAd ad) {
    }
}
