/*
 * Checks the free package's licence handling. Opening the app drawer turns the licensed flag from
 * true to false and shows a popup with the not-licensed message. needLicenseCheck is true when no
 * installer is recorded and false for the two store installer names tried. Asking the start for
 * its interstitial reports that nothing was shown, and the close callback does not fire.
 */
package com.jalrinor.metro.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrinor.gui.ad.AdCloseCallback;
import com.jalrinor.gui.ad.InterstitialManager;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro10.launcher.StartLauncher;
import com.jalrinor.win8.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Starts home, switches it to the app drawer and idles the main looper, so the work the switch
	 * posted has run before the caller asserts.
	 */
	private MetroHomeActivity openDrawer() {
		MetroHomeActivity home = (MetroHomeActivity) StartLauncher.startHome();
		home.switchMode(MetroHomeMode.APPDRAWER);
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	@Test
	public void theLicenceServerRefusesSoTheAppIsUnlicensedAndTheBuyPopupShows() {
		// The flag starts out true, so reading false afterwards shows that opening the drawer
		// changed it.
		assertTrue(MetroRuntimeProperty.APP_LICENSED.get().getBoolean());
		openDrawer();

		assertFalse(MetroRuntimeProperty.APP_LICENSED.get().getBoolean());
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The message view's id comes from the gui library's R, while the expected text comes from
		// the win8 library's R.
		TextView message = popup.getContentView().findViewById(com.jalrinor.gui.R.id.buy_premium_message_view);
		assertEquals(app.getString(R.string.app_not_licensed), message.getText().toString());
	}

	@Test
	public void onlySideloadsAreCheckedForTheFreePackage() {
		MetroHomeActivity home = (MetroHomeActivity) StartLauncher.startHome();
		PackageManager pm = app.getPackageManager();
		// With no installer package set, a check is needed; setting either installer name below
		// turns it off.
		assertTrue(home.needLicenseCheck());
		pm.setInstallerPackageName(app.getPackageName(), "com.android.vending");
		assertFalse(home.needLicenseCheck());
		pm.setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
		assertFalse(home.needLicenseCheck());
	}

	@Test
	public void theInterstitialOfTheStartIsNeverFilledSoNoneIsShown() {
		StartLauncher.startHome();
		// A one-element array lets the anonymous callback set a flag, because captured locals must
		// be effectively final.
		final boolean[] closed = new boolean[1];
		assertFalse(InterstitialManager.show(true, new AdCloseCallback() {
			@Override
			public void onAdClosed() {
				closed[0] = true;
			}
		}));
		// Idling runs any close callback that was posted, so a flag that is still false means the
		// callback never fired.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(closed[0]);
	}
}
