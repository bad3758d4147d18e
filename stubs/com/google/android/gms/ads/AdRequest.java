/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no package registry serves.
 * A request carries nothing: no ad is ever filled on a machine with no account and no network.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    /** The code every load fails with: the ad server had no ad (no fill). */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
