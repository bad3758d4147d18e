package com.jalrinor.metro.lib;

import android.appwidget.AppWidgetHost;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.google.android.vending.licensing.LicenseChecker;
import com.jalrinor.gui.image.ImageFetcher;
import com.jalrinor.gui.material.MaterialActivity;
import com.jalrinor.gui.material.account.IAccountAdapter;
import com.jalrinor.gui.utils.ActivityUtils;
import com.jalrinor.metro.lib.license.WinLicenseCheckerCallback;
import com.jalrinor.metro.lib.utils.FastBitmapDrawable;

/**
 * Base of the launcher's screens: it owns the app-widget host, builds the icon drawables, hides
 * the keyboard, knows whether it is paused and runs the licence check.
 */
public abstract class MetroActivity extends MaterialActivity {

	private static final String TAG = "MetroActivity";

	protected AppWidgetHost appWidgetHost;

	private boolean paused = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launcher screens show no toolbar, so there is none to set up.
		mToolbarInitialized = true;
		appWidgetHost = new AppWidgetHost(this, getWidgetHostID());
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * The host id of the widgets this screen shows; each id owns its own set of widgets.
	 */
	protected int getWidgetHostID() {
		return MetroLauncherLibApplication.APPWIDGET_HOST_ID;
	}

	/**
	 * Whether this installation has to prove its licence.
	 */
	protected boolean needLicenseCheck() {
		return true;
	}

	/**
	 * Asks the licence server about this installation when a check is needed. The answer arrives
	 * later: WinLicenseCheckerCallback stores it in APP_LICENSED and offers the pro version when
	 * the server refuses.
	 */
	public void checkLicense() {
		if (needLicenseCheck()) {
			Log.d(TAG, "Licence check");
			new LicenseChecker(this).checkAccess(new WinLicenseCheckerCallback(this));
		}
	}

	public void hideKeyboard() {
		ActivityUtils.hideKeyboard(this);
	}

	/**
	 * The image loader of the current screen, if it has one.
	 */
	public ImageFetcher getImageFetcher() {
		return null;
	}

	@Override
	public IAccountAdapter getAccountAdapter() {
		return super.getAccountAdapter();
	}

	public FastBitmapDrawable createIconDrawable(Bitmap icon) {
		return new FastBitmapDrawable(getResources(), icon);
	}
}
