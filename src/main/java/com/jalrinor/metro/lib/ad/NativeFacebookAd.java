/*
 * Adapts one loaded SDK native ad and maps its social context to the subtitle. The icon URL, cover
 * URL and rating come back as null when the SDK supplies none.
 */
package com.jalrinor.metro.lib.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.facebook.ads.AdChoicesView;
import com.gardabex.win8.lib.R;

public class NativeFacebookAd extends NativeAdAdapter {

	private NativeAd nativeAd;

	public NativeFacebookAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}

	@Override
	public String getTitle() {
		return nativeAd.getAdTitle();
	}

	@Override
	public String getBody() {
		return nativeAd.getAdBody();
	}

	@Override
	public String getSubtitle() {
		return nativeAd.getAdSocialContext();
	}

	@Override
	public String getIconUrl() {
		NativeAd.Image adIcon = nativeAd.getAdIcon();
		return adIcon != null ? adIcon.getUrl() : null;
	}

	@Override
	public String getCoverUrl() {
		NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
		return adCoverImage != null ? adCoverImage.getUrl() : null;
	}

	@Override
	public String getAction() {
		return nativeAd.getAdCallToAction();
	}

	@Override
	public Double getRating() {
		NativeAd.Rating adStarRating = nativeAd.getAdStarRating();
		return adStarRating != null ? adStarRating.getValue() : null;
	}

	/**
	 * The layout must contain both adview_native_content and adview_adchoices. Only the content
	 * child is registered for impressions and clicks, not the whole adView.
	 */
	@Override
	public void registerView(final ViewGroup adView) {
		// This method tells the Facebook SDK that you have finished populating your native ad view with content and that it is ready for impressions.
		View interactionView = adView.findViewById(R.id.adview_native_content);
		nativeAd.registerViewForInteraction(interactionView);

		// optional ad choice view (i know it's big)
		Context context = adView.getContext();
		ViewGroup adChoicesContainer = (ViewGroup) adView.findViewById(R.id.adview_adchoices);
		// Each call adds another choices view to the container, so calling registerView twice on
		// the same view shows two of them.
		AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd);
		adChoicesContainer.addView(adChoicesView);
	}

}
