package com.jalrinor.mediation;

/**
 * Events of one native ad request, from loading to display or error.
 */
public interface INativeAdCallback {

    void displayAd(INativeAd ad);

    void onError();

    void showImpression();

    void adClicked();

    void load();
}
