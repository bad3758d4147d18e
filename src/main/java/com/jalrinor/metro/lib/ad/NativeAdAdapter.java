/*
 * Gives every INativeAd getter a null default and makes registerView a no-op, so each network
 * adapter overrides only what its SDK supplies. Callers must expect null from any getter.
 */
package com.jalrinor.metro.lib.ad;

import android.view.ViewGroup;

import com.jalrinor.mediation.INativeAd;

public abstract class NativeAdAdapter implements INativeAd {

	public String getTitle() {
		return null;
	}

	public String getIconUrl() {
		return null;
	}

	public String getSubtitle() {
		return null;
	}

	public String getAction() {
		return null;
	}

	public String getBody() {
		return null;
	}

	public String getCoverUrl() {
		return null;
	}

	public Double getRating() {
		return null;
	}

	public String getPrice() {
		return null;
	}

	public void registerView(ViewGroup adView) {
		
	}

}
