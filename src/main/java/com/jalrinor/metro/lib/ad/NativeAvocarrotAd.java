/*
 * Wraps one SDK ad model together with the SDK instance that serves it. Title, icon, description
 * (as the subtitle) and call-to-action text come from the model, while body, cover, rating and
 * price stay null.
 */
package com.jalrinor.metro.lib.ad;

import android.view.View;
import android.view.ViewGroup;

import com.avocarrot.androidsdk.AvocarrotCustom;
import com.avocarrot.androidsdk.CustomModel;

public class NativeAvocarrotAd extends NativeAdAdapter {

	private CustomModel ad;
	private AvocarrotCustom avocarrotCustom;

	public NativeAvocarrotAd(AvocarrotCustom avocarrotCustom, CustomModel ad) {
		this.ad = ad;
		this.avocarrotCustom = avocarrotCustom;
	}

	@Override
	public String getTitle() {
		return ad.getTitle();
	}

	@Override
	public String getIconUrl() {
		return ad.getIconUrl();
	}

	@Override
	public String getSubtitle() {
		return ad.getDescription();
	}

	@Override
	public String getAction() {
		return ad.getCTAText();
	}

	/**
	 * Binds the model to the view, then replaces any existing click listener on adView so that
	 * taps are reported to the SDK.
	 */
	@Override
	public void registerView(ViewGroup adView) {
		avocarrotCustom.bindView(ad, adView);

		// When the user clicks the ad call the following method:
		adView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				avocarrotCustom.handleClick(ad);
			}
		});
	}

}
