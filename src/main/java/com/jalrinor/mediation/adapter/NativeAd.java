/*
 * Base for native ad objects that gives every INativeAd member shown here an empty default.
 * registerView does nothing and each getter returns null, so a subclass overrides only the fields
 * its network supplies. Callers must treat null as a missing field.
 */
package com.jalrinor.mediation.adapter;

import android.view.ViewGroup;

import com.jalrinor.mediation.INativeAd;

public abstract class NativeAd
        implements INativeAd {

    @Override
    public void registerView(ViewGroup view) {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public String getAction() {
        return null;
    }

    @Override
    public String getPrice() {
        return null;
    }

    @Override
    public Double getRating() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getCoverUrl() {
        return null;
    }
}
