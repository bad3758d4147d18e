/*
 * Loads a native ad through the NativeAdAdapter class named at construction. Each load call builds
 * a fresh instance by reflection, passing the context and callback. It then calls init and load on
 * that instance, using the network given to setNetwork. Any failure is logged and reported once
 * through onError.
 */
package com.jalrinor.mediation.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.mediation.INativeAdCallback;

public class DefaultNativeAdAdapter extends NativeAdapter {
    private static final String TAG = LogHelper.makeLogTag(NativeMoPubAdapter.class);

    /**
     * Fully qualified name of a NativeAdAdapter subclass that declares a (Context,
     * INativeAdCallback) constructor; anything else fails in load.
     */
    private final String className;

    public DefaultNativeAdAdapter(Context context, INativeAdCallback adCallback, String className) {
        super(context, adCallback);
        this.className = className;
    }

    @Override
    public void load(View view) {
        try {
            NativeAdAdapter nativeAdAdapter =
                    (NativeAdAdapter) Class.forName(className)
                                           .getDeclaredConstructor(
                                                   Context.class,
                                                   INativeAdCallback.class)
                                           .newInstance(context, adCallback);

            nativeAdAdapter.init();
            nativeAdAdapter.load(view, network);
        } catch (Throwable ex) {
            Log.e(TAG, ex.getMessage(), ex);
            adCallback.onError();
        }
    }
}
