/*
 * Describes what a native ad exposes, namely its text, image URLs, rating and price, and how to
 * bind it to a view.
 */
package com.jalrinor.mediation;

import android.view.ViewGroup;

public interface INativeAd {

	String getTitle();

	String getIconUrl();

	String getSubtitle();
	
	String getAction();
	
	String getBody();

	String getCoverUrl();
	
	Double getRating();
	
	String getPrice();

	void registerView(ViewGroup adView);

}
