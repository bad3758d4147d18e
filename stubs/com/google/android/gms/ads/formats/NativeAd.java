/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no package registry serves.
 * A native ad whose assets the app lays out itself; none is ever filled.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
