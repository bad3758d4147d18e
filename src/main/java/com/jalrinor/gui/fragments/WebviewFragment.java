/*
 * Shows the page whose URL comes from the fragment arguments in a WebView with JavaScript enabled.
 * The page loads when the view is created and loads again, with the cache cleared, on every
 * resume. Load errors appear as a short toast while the fragment is attached.
 */
package com.jalrinor.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalrinor.basic.utils.ApplicationUtils;
import com.jalrinor.gui.R;

public class WebviewFragment extends Fragment {

	private String ARG_URL = "arg_url";

	protected String url;

	private View layout;
	private WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The two-argument Bundle.getString exists only from API 12, so on older devices url
			// is null when the key is missing.
			if (ApplicationUtils.hasHoneycombMR1()) {
				url = bundle.getString(ARG_URL, "");
			} else {
				url = bundle.getString(ARG_URL);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_webview, container, false);
		webview = (WebView) layout.findViewById(R.id.browser);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new LogWebViewClient());
		webview.loadUrl(url);
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		reload();
	}

	protected void reload() {
		// Passing true also clears cached files on disk, so each reload fetches the page again.
		webview.clearCache(true);
		webview.destroyDrawingCache();
		webview.loadUrl(url);
	}

	class LogWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// getActivity is null once the fragment is detached, and a Toast needs a context.
			FragmentActivity activity = getActivity();
			if (activity != null) {
				Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
