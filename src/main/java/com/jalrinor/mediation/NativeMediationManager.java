/*
 * Runs a waterfall of native ad networks. A JSON array of network entries is fetched over HTTP and
 * parsed into MediationAdNetwork objects, which are kept in a queue. loadNext first offers an ad
 * from the shared NativeAdCache; otherwise it removes the head of the queue, keeps it with a
 * probability equal to its fillrate, and loads it. Callbacks are wrapped so that a network error
 * moves on to the next entry, and an empty queue reports onError. initNetworks initialises each
 * network's adapter and swaps the stored callback for one that adds every displayed ad to the
 * cache.
 */
package com.jalrinor.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalrinor.basic.utils.ListUtils;
import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.mediation.adapter.NativeAdapter;
import com.jalrinor.mediation.adapter.NativeAdmobAdapter;
import com.jalrinor.mediation.adapter.NativeAppNextAdapter;
import com.jalrinor.mediation.adapter.NativeAvocarrotAdapter;
import com.jalrinor.mediation.adapter.NativeFacebookAdapter;
import com.jalrinor.mediation.adapter.NativeInmobiAdapter;
import com.jalrinor.mediation.adapter.NativeMillenialMediaAdapter;
import com.jalrinor.mediation.adapter.NativeMoPubAdapter;
import com.jalrinor.mediation.adapter.NativeMobfoxAdapter;
import com.jalrinor.mediation.adapter.NativePingStartAdapter;
import com.jalrinor.mediation.adapter.NativePubNativeAdapter;
import com.jalrinor.mediation.adapter.NativeStartAppAdapter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeMediationManager {

    public static final boolean DEBUG_ADDS = true;
    private static final String TAG = LogHelper.makeLogTag(NativeMediationManager.class);

    /**
     * Keys read from each JSON entry in loadFromJson.
     */
    public static final String ID = "id";

    public static final String PUBLISH_ID = "publishID";

    public static final String UNIT_ID = "unitID";

    public static final String FILLRATE = "fillrate";

    /**
     * Network ids matched by getNativeAdapter; an id with no case there yields no adapter.
     */
    protected static final int ADMOB = 1;

    protected static final int FACEBOOK = 2;

    protected static final int INMOBI = 3;

    protected static final int APPNEXT = 4;

    protected static final int STARTAPP = 5;

    protected static final int PUBNATIVE = 6;

    protected static final int AVOCARROT = 7;

    protected static final int MOPUB = 8;

    protected static final int MOBFOX = 9;

    protected static final int MILLENIAL = 10;

    protected static final int PINGSTART = 11;

    protected static final int PUBNATIVE_LAYOUT = 12;

    protected static final int PUBNATIVE_VIDEO = 13;

    /**
     * Queue of networks still to try, in registration order; loadNext removes the head each time,
     * so it empties as networks are used.
     */
    protected List<MediationAdNetwork> networks = new ArrayList<>();

    /**
     * Networks whose id makes loadNetwork skip straight to the next entry.
     */
    private List<MediationAdNetwork> exclude = new ArrayList<>();

    private int lastNetworkID = -1;

    /**
     * Callback chain for the network currently loading; it is null until loadNetwork first runs,
     * and adapters built by getNativeAdapter receive its value at that moment.
     */
    protected INativeAdCallback adCallback;

    protected Context context;

    protected ViewGroup adView;

    /**
     * Final receiver of ads and of the out-of-networks error; initCache replaces it.
     */
    private INativeAdCallback origin;


    public NativeMediationManager(Context context, INativeAdCallback callback) {
        this.context = context;
        this.origin = callback;
    }

    /**
     * The current list is replaced only when the fetch yields at least one entry, so a failed or
     * empty download keeps the networks already registered.
     */
    public void registerFromUrl(String url) {
        try {
            List<MediationAdNetwork> networks = loadFromUrl(url);
            if (!ListUtils.isNullOrEmpty(networks)) {
                this.networks.clear();
                for (MediationAdNetwork mediationAdNetwork : networks) {
                    registerNetwork(mediationAdNetwork);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public List<MediationAdNetwork> loadFromUrl(String url) throws JSONException {
        return loadFromJson(loadMediationData(url));
    }

    /**
     * Returns the response body decoded as UTF-8, or null after logging any failure, including a
     * bad URL or an I/O error.
     */
    protected String loadMediationData(String url) {
        InputStream in = null;
        try {
            URL urlObj = new URL(url);
            URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(urlObj.openConnection());
            in = urlConnection.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(in);
            // The read buffer is sized from the content length, for example a 300-byte body gives
            // a 300-byte buffer. When the length is unknown (-1) or zero it reads in 1024-byte chunks.
            long length = urlConnection.getContentLength();
            if (length <= 0) {
                length = 1024;
            }
            byte[] bytes = new byte[(int) length];
            int readBytes;
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            while ((readBytes = bis.read(bytes)) != -1) {
                byteBuffer.write(bytes, 0, readBytes);
            }
            return byteBuffer.toString("UTF-8");
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
        return null;
    }

    /**
     * Each array element is parsed on its own, so an element that is not an object or has no "id"
     * is logged and dropped while the rest are kept; null or non-JSON text gives an empty list.
     */
    protected List<MediationAdNetwork> loadFromJson(String jsonDataString) throws JSONException {
        List<MediationAdNetwork> result = new ArrayList<>();
        if (jsonDataString != null && (jsonDataString.startsWith("[") || jsonDataString.startsWith("{"))) {
            JSONArray jsonArray = new JSONArray(jsonDataString);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    int id = obj.getInt(ID);
                    String publishId = obj.optString(PUBLISH_ID, null);
                    String unitId = obj.optString(UNIT_ID, null);
                    // A missing fillrate becomes 1.0, which loadNext always accepts.
                    Double fillrate = obj.optDouble(FILLRATE, 1.0);
                    result.add(new MediationAdNetwork(id, publishId, unitId, fillrate));
                } catch (Throwable e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
        return result;
    }

    @Deprecated
    public void registerNetwork(int networkID) {
        registerNetwork(new MediationAdNetwork(networkID, null, null));
    }

    /**
     * Appends without checking for duplicates; the order of calls is the order networks are tried.
     */
    public void registerNetwork(MediationAdNetwork network) {
        int id = network.getNetworkID();
        String name = network.getNetworkName();
        Logger.d(TAG, "registerNetwork: " + id + ":" + name);
        networks.add(network);
    }

    /**
     * Runs init on an adapter for each known network id; ids without an adapter are passed over.
     * The cache callback is installed even when no networks are registered.
     */
    public void initNetworks() {
        if (!ListUtils.isNullOrEmpty(networks)) {
            Logger.d(TAG, "init Networks");
            for (MediationAdNetwork mediationAdNetwork : networks) {
                int networkID = mediationAdNetwork.getNetworkID();
                NativeAdapter adapter = getNativeAdapter(networkID);
                if (adapter != null) {
                    adapter.init();
                }
            }
        }
        initCache();
    }

    private void initCache() {
        Logger.d(TAG, "initCache");
        final NativeAdCache cache = NativeAdCache.getInstance();
        // The new adapter is built without the callback passed to the constructor; it calls the
        // base displayAd and then stores the ad in the shared cache.
        this.origin = new NativeAdCallbackAdapter() {
            @Override
            public void displayAd(INativeAd ad) {
                super.displayAd(ad);
                cache.add(ad);
            }
        };
    }

    public void loadNext() {
        loadNext(true);
    }

    /**
     * With useCached set, a cached ad is shown and no network is consumed.
     */
    public void loadNext(boolean useCached) {
        Logger.d(TAG, "load Next");
        if (networks.isEmpty()) {
            origin.onError();
        } else {
            if (useCached) {
                NativeAdCache adCache = NativeAdCache.getInstance();
                INativeAd ad = adCache.pop();
                if (ad != null) {
                    Logger.d(TAG, "Display cached ad: " + ad.getTitle());
                    origin.displayAd(ad);
                    return;
                }
            }
            MediationAdNetwork network = networks.get(0);
            networks.remove(0);
            // Math.random() is in [0, 1), so a fillrate of 0.3 loads the network on about 30% of
            // calls and a fillrate of 1.0 always loads it. A skipped network is gone for good, and
            // the retry goes through loadNext(), which checks the cache again even if this call
            // passed false.
            if (network.getFillrate() > Math.random()) {
                loadNetwork(network);
            } else {
                Logger.d(TAG, "skip network due fillrate");
                loadNext();
            }
        }
    }

    /**
     * The callback chain is analytics wrapper, then networkCallback, then origin; only onError is
     * overridden, so a failure advances the waterfall instead of reaching origin.
     */
    protected void loadNetwork(MediationAdNetwork network) {
        int networkId = network.getId();
        lastNetworkID = networkId;
        boolean inExcludes = false;
        // Exclusion compares getNetworkID() of excluded entries with this network's getId().
        for (MediationAdNetwork n : exclude) {
            int id = n.getNetworkID();
            if (id == networkId) {
                inExcludes = true;
                break;
            }
        }
        // excluded networks are skipped in favour of the next one
        if (inExcludes) {
            loadNext();
            return;
        }
        Logger.d(TAG, "Load network id:" + networkId);
        NativeAdCallbackAdapter networkCallback = new NativeAdCallbackAdapter(origin) {
            @Override
            public void onError() {
                try {
                    // When the context is an Activity, the next load is posted to its UI thread;
                    // otherwise it runs on the calling thread.
                    if (NativeMediationManager.this.context instanceof Activity) {
                        ((Activity) NativeMediationManager.this.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NativeMediationManager.this.loadNext();
                            }
                        });
                    } else {
                        NativeMediationManager.this.loadNext();
                    }
                } catch (Throwable e) {
                    Log.e(NativeMediationManager.TAG, e.getMessage(), e);
                }
            }
        };
        this.adCallback = new AnalyticsNativeAdCallbackAdapter(context, networkCallback, network);
        // load() on the callback is called before the network starts loading.
        this.adCallback.load();
        // When the network cannot load itself, loading falls back to the adapter chosen by its id.
        boolean loaded = network.load(context, adView, adCallback);
        if (!loaded) {
            loadDefaultNetworkConfig(network, networkId);
        }
    }

    private void loadDefaultNetworkConfig(MediationAdNetwork network, int networkId) {
        NativeAdapter adapter = getNativeAdapter(networkId);
        if (adapter != null) {
            adapter.setNetwork(network);
            adapter.load(adView);
        } else {
            // An id with no adapter moves on to the next network, so it is never left waiting for
            // a callback.
            loadNext();
        }
    }

    /**
     * Builds a new adapter on every call, bound to the current context and adCallback.
     * PUBNATIVE_LAYOUT, PUBNATIVE_VIDEO and any unknown id are logged and return null.
     */
    public NativeAdapter getNativeAdapter(int networkId) {
        NativeAdapter result = null;
        switch (networkId) {
            case AVOCARROT: {
                result = new NativeAvocarrotAdapter(context, adCallback);
                break;
            }
            case INMOBI: {
                result = new NativeInmobiAdapter(context, adCallback);
                break;
            }
            case FACEBOOK: {
                result = new NativeFacebookAdapter(context, adCallback);
                break;
            }
            case ADMOB: {
                result = new NativeAdmobAdapter(context, adCallback);
                break;
            }
            case PUBNATIVE: {
                result = new NativePubNativeAdapter(context, adCallback);
                break;
            }
            case STARTAPP: {
                result = new NativeStartAppAdapter(context, adCallback);
                break;
            }
            case MOBFOX: {
                result = new NativeMobfoxAdapter(context, adCallback);
                break;
            }
            case MOPUB: {
                result = new NativeMoPubAdapter(context, adCallback);
                break;
            }
            case APPNEXT: {
                result = new NativeAppNextAdapter(context, adCallback);
                break;
            }
            case MILLENIAL: {
                result = new NativeMillenialMediaAdapter(context, adCallback);
                break;
            }
            case PINGSTART: {
                result = new NativePingStartAdapter(context, adCallback);
                break;
            }
            default: {
                Log.e(TAG, "Invalid ad network: " + networkId);
                break;
            }
        }
        return result;
    }

    public void addExlude(MediationAdNetwork network) {
        exclude.add(network);
    }

    public void setAdView(ViewGroup container) {
        this.adView = container;
    }

    /**
     * Returns the live queue, not a copy, and it shrinks as loadNext consumes networks.
     */
    public List<MediationAdNetwork> getRegisteredNetworks() {
        return networks;
    }


}
