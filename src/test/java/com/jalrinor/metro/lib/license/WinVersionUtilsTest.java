/*
 * Tests the pro and reset rules in WinVersionUtils and PreferenceResetService. installedAs wraps
 * the application so that it reports another package name and records started services instead of
 * running them. Pro access depends on a licensed pro package, a promotion flag or a Google
 * account. A changed setting starts the reset service for the free package only and sets the flag
 * to show the reset dialog. The service resets custom settings once TRIAL_TIME has passed, keeping
 * the onboarding flag.
 */
package com.jalrinor.metro.lib.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.prefs.PreferenceResetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WinVersionUtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The app under the given package name; the services it starts are noted in started. */
	private Context installedAs(final String packageName, final List<Intent> started) {
		return new ContextWrapper(app) {
			@Override
			public Context getApplicationContext() {
				// Returning the wrapper itself keeps the faked package name and the service
				// recording for code that switches to the application context.
				return this;
			}

			@Override
			public String getPackageName() {
				return packageName;
			}

			@Override
			public ComponentName startService(Intent service) {
				// Records the intent instead of starting it and returns its component, so the
				// caller sees an apparent success.
				started.add(service);
				return service.getComponent();
			}
		};
	}

	@Test
	public void proIsAllowedForALicensedProPackageAPromotionOrAPremiumAccount() {
		// The pro package is modelled as the app's own package name with ".pro" appended.
		Context pro = installedAs(app.getPackageName() + ".pro", new ArrayList<Intent>());
		// The free package is refused. The pro package is allowed while APP_LICENSED holds its
		// starting value, and is refused once the flag is false.
		assertFalse(WinVersionUtils.isProAllowed(app));
		assertTrue(WinVersionUtils.isProAllowed(pro));

		MetroRuntimeProperty.APP_LICENSED.get().setBoolean(false);
		assertFalse(WinVersionUtils.isProAllowed(pro));

		// A promotion grants pro to the free package. The flag is cleared again so the account
		// check below is tested on its own.
		MetroRuntimeProperty.APP_PROMO.get().setBoolean(true);
		assertTrue(WinVersionUtils.isProAllowed(app));
		MetroRuntimeProperty.APP_PROMO.get().setBoolean(false);

		// Adding an account of type com.google is enough to grant pro to the free package.
		shadowOf(AccountManager.get(app)).addAccount(new Account("premium.user01@mail.example", "com.google"));
		assertTrue(WinVersionUtils.isProAllowed(app));
	}

	@Test
	public void aCustomSettingStartsTheResetServiceForTheFreePackageOnly() {
		// Flipping the current value makes it differ from the stored default, so the settings
		// count as custom.
		MetroRuntimeProperty.HOME_SHOWACCOUNT.get().setBoolean(!MetroRuntimeProperty.HOME_SHOWACCOUNT.get().getBoolean());
		List<Intent> started = new ArrayList<Intent>();

		// The pro package starts nothing. The same list is then reused, so index 0 below is the
		// first service started for the free package.
		WinVersionUtils.showCustomValueServiceIfNeeded(installedAs(app.getPackageName() + ".pro", started));
		assertTrue(started.isEmpty());

		WinVersionUtils.showCustomValueServiceIfNeeded(installedAs(app.getPackageName(), started));
		assertEquals(PreferenceResetService.class.getName(), started.get(0).getComponent().getClassName());
		assertTrue(MetroRuntimeProperty.SHOW_RESET_BUY_DIALOG.get().getBoolean());
	}

	@Test
	public void theResetServiceResetsCustomSettingsOnceTheTrialTimeIsOver() {
		MetroRuntimeProperty.ONBOARDING_COMPLETE.get().setBoolean(true);
		MetroRuntimeProperty.HOME_SHOWACCOUNT.get().setBoolean(!MetroRuntimeProperty.HOME_SHOWACCOUNT.get().getBoolean());
		// The service is created and then given a start command with flags 0 and start id 1.
		PreferenceResetService service = Robolectric.buildService(PreferenceResetService.class).create().startCommand(0, 1).get();

		// At TRIAL_TIME minus 1 ms the custom value is still present, and one more millisecond
		// triggers the reset, so the boundary is exactly TRIAL_TIME after the start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PreferenceResetService.TRIAL_TIME - 1));
		assertTrue(MetroRuntimeProperty.containsCustomValues());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertFalse(MetroRuntimeProperty.containsCustomValues());
		// The reset keeps the onboarding flag, and the service then stops itself.
		assertTrue(MetroRuntimeProperty.ONBOARDING_COMPLETE.get().getBoolean());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
