/*
 * Base for network-specific native ad loaders, where init, load and validateNetwork are empty
 * hooks for subclasses to override.
 */
package com.jalrinor.mediation.adapter;

import android.view.View;

import com.jalrinor.mediation.MediationAdNetwork;

public abstract class NativeAdAdapter {
    protected void init() {
    }

    protected void load(View view, MediationAdNetwork network) {
    }

    protected void validateNetwork(MediationAdNetwork network) {
    }
}
