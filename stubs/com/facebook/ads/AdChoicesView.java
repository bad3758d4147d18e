/*
 * Stand-in for Facebook Audience Network's AdChoicesView (com.facebook.ads 4.x), which no package
 * registry serves. The ad-choices badge of a native ad; the stand-in's ads are never filled, so it
 * is an empty view.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
    }
}
