/*
 * Loads native ads through a network-specific NativeAdapter that a subclass supplies via
 * getNativeAdAdapter. The adapter is created on first use by init or load and then reused for
 * later calls. init only logs failures, while load logs them and also calls onError. Call
 * setNetwork before load, because load passes the current network field, which stays null until it
 * is set.
 */
package com.jalrinor.mediation.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.mediation.INativeAdCallback;
import com.jalrinor.mediation.MediationAdNetwork;

public abstract class NativeAdapter {

    private final String TAG = Logger.makeLogTag(getClass());

    protected final INativeAdCallback adCallback;
    protected Context context;
    protected MediationAdNetwork network;
    private NativeAdAdapter nativeAdAdapter;

    protected NativeAdapter(Context context, INativeAdCallback adCallback) {
        this.context = context;
        this.adCallback = adCallback;
    }

    public void init() {
        Logger.d(TAG, "init");
        try {
            adapter().init();
        } catch (Throwable t) {
            Log.e(TAG, t.getMessage(), t);
        }
    }

    public void load(View view) {
        try {
            adapter().load(view, network);
        } catch (Throwable ex) {
            Log.e(TAG, ex.getMessage(), ex);
            adCallback.onError();
        }
    }

    /**
     * Caches the result only when it is non-null, so a null from getNativeAdAdapter is requested
     * again on every call.
     */
    private NativeAdAdapter adapter() throws Throwable {
        if (nativeAdAdapter == null) {
            nativeAdAdapter = getNativeAdAdapter();
        }
        return nativeAdAdapter;
    }

    public void setNetwork(MediationAdNetwork network) {
        this.network = network;
    }

    protected NativeAdAdapter getNativeAdAdapter() throws Throwable {
        return null;
    }
}
