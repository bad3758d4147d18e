/*
 * Supplies NativeAdapter with a NativeStartAppAdAdapter, loaded by name through reflection and
 * built with its (Context, INativeAdCallback) constructor. Any error, such as a missing class,
 * propagates to NativeAdapter. There init logs it, and load logs it and calls onError.
 */
package com.jalrinor.mediation.adapter;

import android.content.Context;

import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.mediation.INativeAdCallback;

public class NativeStartAppAdapter extends NativeAdapter {
    private final static String TAG = LogHelper.makeLogTag(NativeStartAppAdapter.class);

    public NativeStartAppAdapter(Context context, INativeAdCallback adCallback) {
        super(context, adCallback);
    }

    @Override
    protected NativeAdAdapter getNativeAdAdapter() throws Throwable {
        return (NativeAdAdapter) Class.forName("com.jalrinor.mediation.adapter.NativeStartAppAdAdapter")
                                      .getDeclaredConstructor(Context.class, INativeAdCallback.class)
                                      .newInstance(context, adCallback);
    }
}
