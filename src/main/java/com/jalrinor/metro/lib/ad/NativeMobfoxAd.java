/*
 * Reads SDK assets by fixed keys: headline, advertiser, description, cta and rating text, plus the
 * icon and main images. registerView marks the view for impression tracking and handles clicks
 * itself.
 */
package com.jalrinor.metro.lib.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.sdk.nativeads.NativeAd;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.basic.utils.URLUtils;

public class NativeMobfoxAd extends NativeAdAdapter {

	private NativeAd nativeAd;

	public NativeMobfoxAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}

	@Override
	public String getTitle() {
		return nativeAd.getTextAsset("headline");
	}

	@Override
	public String getSubtitle() {
		return nativeAd.getTextAsset("advertiser");
	}

	@Override
	public String getIconUrl() {
		NativeAd.ImageAsset adIcon = nativeAd.getImageAsset("icon");
		return adIcon != null ? adIcon.getUrl() : null;
	}

	@Override
	public String getCoverUrl() {
		NativeAd.ImageAsset imageAsset = nativeAd.getImageAsset("main");
		return imageAsset != null ? imageAsset.getUrl() : null;
	}

	@Override
	public String getBody() {
		return nativeAd.getTextAsset("description");
	}

	@Override
	public String getAction() {
		return nativeAd.getTextAsset("cta");
	}

	@Override
	public Double getRating() {
		String rating = nativeAd.getTextAsset("rating");
		// A missing rating gives null. Text such as "4.5" parses to 4.5, while non-numeric text
		// throws NumberFormatException.
		return rating != null ? Double.parseDouble(rating) : null;
	}

	@Override
	public void registerView(final ViewGroup adView) {
		super.registerView(adView);

		// tell the Mobfox SDK that the ad view is ready for impressions
		nativeAd.prepareImpression(adView);

		// Replaces any existing click listener on adView. Each tap reports the click first, then
		// opens the click URL if it is non-empty; with an empty URL the tap is only reported.
		adView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// report click to mobfox
				nativeAd.handleClick();
				String clickUrl = nativeAd.getClickUrl();
				if (!TextUtils.isEmpty(clickUrl)) {
					// open market
					Context context = adView.getContext();
					URLUtils.showURL(context, clickUrl);
				}
			}
		});

	}
}
