/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no package registry serves.
 * The size of a banner in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize FULL_BANNER = new AdSize(468, 60);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
