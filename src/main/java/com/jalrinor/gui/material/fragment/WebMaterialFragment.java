/*
 * Shows a web page in a WebView inside a fragment, taking the URL from the fragment arguments.
 * onCreate reads the URL, and onCreateView builds a JavaScript-enabled WebView and loads the URL.
 * Each onResume clears the cache and loads the URL again, so on first display the page is
 * requested both in onCreateView and in onResume.
 */
package com.jalrinor.gui.material.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.jalrinor.basic.utils.ApplicationUtils;
import com.jalrinor.gui.material.MaterialFragment;
import com.jalrinor.gui.material.R;

/**
 * Web Fragment
 *
 */
public class WebMaterialFragment extends MaterialFragment {

	private String ARG_URL = "arg_url";

	protected WebView webview;
	protected String url;
	protected View layout;

	public WebMaterialFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arg = getArguments();
		if (arg != null) {
			if (ApplicationUtils.hasHoneycombMR1()) {
				// From Honeycomb MR1 on, a missing key gives an empty string instead of null. With
				// no arguments at all, url stays null.
				url = arg.getString(ARG_URL, "");
			} else {
				url = arg.getString(ARG_URL);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_webview, container, false);
		webview = (WebView) layout.findViewById(R.id.browser);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
			        String failingUrl) {
				// Load errors show a toast only while the fragment is attached, since getActivity
				// returns null otherwise.
				FragmentActivity activity = getActivity();
				if (activity != null) {
					Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
				}
			}
		});
		webview.loadUrl(url);
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		reload();
	}

	/**
	 * Needs the webview built in onCreateView. Clearing the cache first makes the reload fetch the
	 * page afresh.
	 */
	protected void reload() {
		webview.clearCache(true);
		webview.destroyDrawingCache();
		webview.loadUrl(url);
	}

}
