package com.jalrinor.gui.ad;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalrinor.basic.registry.InjectionRegistry;
import com.jalrinor.basic.utils.Logger;

/**
 * Interstitial manager. Prevents to often showing of ads
 */
public class InterstitialManager {

    /**
     * All state is static, so one interstitial is shared across the whole process.
     */
    private static final String TAG = Logger.makeLogTag(InterstitialManager.class);

    /**
     * Minimum time between two shows, 60 s; HALF_GAP is 30 s.
     */
    public static final int TIME_GAP = 60000;
    private static final int HALF_GAP = TIME_GAP / 2;

    private static InterstitialAd interstitial;
    private static long lastShown = 0;
    /**
     * Application context stored by load and used by show(true) to build the next instance.
     */
    private static Context context;

    /**
     * Callback instance
     */
    protected static AdCloseCallback mAdCloseCallback;

    /**
     * Loads the interstitial. On the first load the ad can be shown
     * no earlier than half of {@link #TIME_GAP}ms later.
     *
     * @param context
     */
    public static void load(Context context) {
        // An AdvertisementAdapter must be registered; its getInterstitialID throws on "UNDEFINED".
        AdvertisementAdapter instance = InjectionRegistry.get().getInstance(AdvertisementAdapter.class);
        String value = instance.getInterstitialID(context);
        load(context, value);
    }

    /**
     * @param context
     * @param value   gets the adUnitId of the interstitial in which the add should be shown
     */
    public static void load(Context context, String value) {
        // Application context, so the static field does not keep an activity alive.
        InterstitialManager.context = context.getApplicationContext();

        if (interstitial != null) {
            // Compare adUnitId
            if (!interstitial.getAdUnitId().equals(value)) {
                // Re init after adUnitId is changed
                interstitial = new InterstitialAd(InterstitialManager.context);
                interstitial.setAdUnitId(value);
                // Plain listener here: only instances built by show(true) notify mAdCloseCallback.
                interstitial.setAdListener(new AdListenerAdapter());
            }
        } else {
            // Create the interstitial.
            interstitial = new InterstitialAd(InterstitialManager.context);
            interstitial.setAdUnitId(value);
        }

        if (!interstitial.isLoaded()) {
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            long now = System.currentTimeMillis();
            // First load backdates lastShown by half the gap. Loading at t=100000 sets 70000, so
            // show succeeds only after t=130000.
            if (lastShown <= 0) {
                lastShown = now - HALF_GAP;
            }

            // Load failures are only logged; the caller is not told.
            try {
                // Begin loading your interstitial
                interstitial.loadAd(adRequest);
            } catch (Throwable e) {
                Logger.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Stores the callback and shows the interstitial. The callback is
     * informed when the reloaded interstitial is closed.
     *
     * @param reload
     * @param callback (Optional) can be used to know if the interstitial
     *                 ad was closed
     * @return True when the interstitial was shown and reloaded else false
     */
    public synchronized static boolean show(boolean reload, AdCloseCallback callback) {
        // Stored even if show returns false. It fires only when an instance created by show(true)
        // is closed.
        mAdCloseCallback = callback;
        return show(reload);
    }

    /**
     * Shows the interstitial and reloads the interstitial if
     * {@code reload} is true
     *
     * @param reload If true, the interstitial is initialized again (can be used to cache ads)
     * @return True when the interstitial was shown and reloaded else false
     */
    public static boolean show(boolean reload) {
        if (interstitial == null) {
            Logger.w(TAG, "Interstitial not initialized");
            return false;
        } else if (!interstitial.isLoaded()) {
            Logger.w(TAG, "Interstitial not loaded");
            return false;
        }

        Logger.d(TAG, "show");

        long now = System.currentTimeMillis();
        long exactGap = now - lastShown;
        // Take care that ads are not shown to often
        if (exactGap <= TIME_GAP && lastShown > 0) {
            Logger.w(TAG, "Not enough time between ads. " + (exactGap / 1000) + "sec left");
            return false;
        }

        // Recorded before display, so the next gap counts from this show.
        lastShown = now;

        // Display your add
        interstitial.show();

        boolean ret = false;
        if (reload) {
            Logger.d(TAG, "Reload interstitial");

            // Store adUnitId
            String adUnitId = interstitial.getAdUnitId();

            // Create ad request
            AdRequest adRequest = new AdRequest.Builder().build();

            // The shown instance is replaced. ret is true only if the new load started without an
            // exception.
            try {
                // Create the interstitial.
                interstitial = new InterstitialAd(context);
                interstitial.setAdUnitId(adUnitId);
                interstitial.setAdListener(new InterstitalAdListener());
                interstitial.loadAd(adRequest);
                ret = true;
            } catch (Throwable e) {
                Logger.e(TAG, e.getMessage(), e);
                ret = false;
            }
        } else {
            Logger.d(TAG, "Don't reload interstitial");
        }

        // Always false when reload is false, even though the ad was shown.
        return ret;
    }

    /**
     * Shows the interstitial (is successfully loaded) and reloads it.
     *
     * @return True when the interstitial was shown and reloaded else false
     */
    public static boolean show() {
        return show(true);
    }

    /**
     * Shows the interstitial (is successfully loaded) but does not reload it.
     * {@link #load(Context, String)} or {@link #load(Context)}
     * must be called to reload it.
     *
     * @return Always false, as the interstitial is not reloaded
     */
    public static boolean showOnce() {
        return show(false);
    }

    /**
     * Event listener is called on interstitial ad closed
     */
    public static class InterstitalAdListener extends AdListenerAdapter {

        private final String TAG = Logger.makeLogTag(InterstitalAdListener.class);

        public InterstitalAdListener() {

        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();

            // Delivered once, then cleared, so a callback never fires twice.
            if (mAdCloseCallback != null) {
                mAdCloseCallback.onAdClosed();
                mAdCloseCallback = null;
            }
        }
    }
}
