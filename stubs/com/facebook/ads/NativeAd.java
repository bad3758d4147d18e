/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), whose 4.x API no package registry
 * serves. A native ad that is never filled: it has no assets, and there is nothing to watch for
 * impressions or clicks.
 */
package com.facebook.ads;

import android.view.View;

public class NativeAd {

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Rating getAdStarRating() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    /** An image asset; an unfilled ad has none, so none is ever made. */
    public abstract static class Image {

        public abstract String getUrl();
    }

    /** A star rating; an unfilled ad has none, so none is ever made. */
    public abstract static class Rating {

        public abstract double getValue();
    }
}
