/*
 * Overrides nothing, so every getter returns null and registerView does nothing.
 */
package com.jalrinor.metro.lib.ad;

public class NativeAdmobAd extends NativeAdAdapter {

}
