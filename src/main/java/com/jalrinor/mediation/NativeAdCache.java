/*
 * Process-wide cache of preloaded native ads, created lazily by the synchronized getInstance. add
 * appends at the tail and pop takes from the head, so ads come out first-in first-out.
 */
package com.jalrinor.mediation;

import com.jalrinor.basic.utils.Logger;

import java.util.LinkedList;

/**
 * Cache for pre-loaded ads
 */
public class NativeAdCache {
    private static final String TAG = Logger.makeLogTag(NativeAdCache.class);

    public static synchronized NativeAdCache getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NativeAdCache();
        }
        return INSTANCE;
    }
    private static NativeAdCache INSTANCE;

    LinkedList<INativeAd> adStack = new LinkedList<INativeAd>();

    private NativeAdCache() {

    }

    public synchronized INativeAd pop() {
        INativeAd ad = null;
        // An empty cache returns null rather than throwing.
        if (adStack.size() > 0) {
            ad = adStack.pop();
            Logger.d(TAG, "remove ad from cache: " + ad.getTitle());

        }
        return ad;
    }

    protected synchronized void add(INativeAd ad) {
        String name = ad.getTitle();
        Logger.d(TAG, "add add to cache: " + name);
        adStack.add(ad);
    }
}
