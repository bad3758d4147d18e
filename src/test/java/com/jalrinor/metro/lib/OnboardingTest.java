/*
 * Walks the onboarding activity through its steps from a fresh state. Before each test the
 * contacts asked flag is cleared and the overlay permission is denied. From the home intent, the
 * first activity finishes and starts onboarding. Welcome then leads to privacy, which accepts the
 * terms, and then to contacts, whose skip completes onboarding and opens home. Accepted terms skip
 * the privacy step. With contacts granted and an overlay wanted, the overlay step opens the system
 * settings and completes once the user comes back with the grant. The login step signs in with the
 * only account without uncaught exceptions and stores no token.
 */
package com.jalrinor.metro.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.jalrinor.gui.material.util.AccountUtils;
import com.jalrinor.gui.material.util.PermissionUtils;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.views.fragments.OnboardingContactsFragment;
import com.jalrinor.metro.lib.views.fragments.OnboardingLoginFragment;
import com.jalrinor.metro.lib.views.fragments.OnboardingOverlayFragment;
import com.jalrinor.metro.lib.views.fragments.OnboardingPrivacyFragment;
import com.jalrinor.metro.lib.views.fragments.OnboardingWelcomeFragment;
import com.jalrinor.metro10.launcher.StartLauncher;
import com.jalrinor.metro10.launcher.lib.Metro10HomeFragment;
import com.jalrinor.win8.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

	@Before
	public void freshInstall() {
		// PermissionUtils keeps what was asked in memory, across the tests of this process
		PermissionUtils.setHasAsked(Manifest.permission.READ_CONTACTS, false);
		// The overlay permission starts denied, so only the test that grants it sees it granted.
		ShadowSettings.setCanDrawOverlays(false);
	}

	@Test
	public void freshInstallStartedAsHomeGoesThroughOnboardingToTheHomeScreen() {
		// On a fresh install the activity started by the home intent finishes at once and hands
		// over to onboarding.
		Activity first = StartLauncher.launch(StartLauncher.homeIntent());
		assertTrue(first.isFinishing());
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(MetroOnboardingActivity.class.getName(), next.getComponent().getClassName());

		MetroOnboardingActivity onboarding = (MetroOnboardingActivity) StartLauncher.launch(next);
		assertTrue(step(onboarding) instanceof OnboardingWelcomeFragment);
		tap(onboarding, R.id.onboarding_action);
		assertTrue(step(onboarding) instanceof OnboardingPrivacyFragment);
		tap(onboarding, R.id.onboarding_action);
		// Moving past the privacy step records that the terms were accepted.
		assertTrue(MetroRuntimeProperty.AGB_ACCEPTED.get().getBoolean());
		assertTrue(step(onboarding) instanceof OnboardingContactsFragment);
		// Onboarding is still incomplete on the contacts step; skipping it is what completes it.
		assertFalse(MetroRuntimeProperty.ONBOARDING_COMPLETE.get().getBoolean());
		tap(onboarding, R.id.onboarding_skip);

		assertTrue(MetroRuntimeProperty.ONBOARDING_COMPLETE.get().getBoolean());
		assertTrue(onboarding.isFinishing());
		Activity home = StartLauncher.launch(shadowOf(onboarding).getNextStartedActivity());
		assertTrue(home instanceof MetroHomeActivity);
		assertFalse(home.isFinishing());
		assertTrue(((MetroHomeActivity) home).getSupportFragmentManager()
				.findFragmentById(R.id.content_frame) instanceof Metro10HomeFragment);
	}

	@Test
	public void acceptedTermsAreNotAskedAgain() {
		// The property is set before the activity is built, so the activity sees it on its first
		// start.
		MetroRuntimeProperty.AGB_ACCEPTED.get().setBoolean(true);
		MetroOnboardingActivity onboarding = Robolectric.buildActivity(MetroOnboardingActivity.class).setup().get();
		tap(onboarding, R.id.onboarding_action);
		// With the terms already accepted, the action on the welcome step leads straight to
		// contacts.
		assertTrue(step(onboarding) instanceof OnboardingContactsFragment);
	}

	@Test
	public void grantedContactsAreSkippedAndAWantedOverlayIsAskedForOnTheSystemScreen() {
		MetroRuntimeProperty.AGB_ACCEPTED.get().setBoolean(true);
		MetroRuntimeProperty.SYSTEM_OVERLAY.get().setBoolean(true);
		// With contacts already granted and an overlay wanted, the flow moves on to the overlay
		// step instead.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		ActivityController<MetroOnboardingActivity> controller = Robolectric.buildActivity(MetroOnboardingActivity.class).setup();
		MetroOnboardingActivity onboarding = controller.get();
		tap(onboarding, R.id.onboarding_action);
		assertTrue(step(onboarding) instanceof OnboardingOverlayFragment);

		tap(onboarding, R.id.onboarding_action);
		Intent system = shadowOf(onboarding).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, system.getAction());
		// The settings screen is opened for this package through a "package:" data URI.
		assertEquals("package:" + onboarding.getPackageName(), system.getDataString());
		// The activity stays open while the user is in the system settings.
		assertFalse(onboarding.isFinishing());

		// the user grants it there and comes back
		ShadowSettings.setCanDrawOverlays(true);
		// The full pause-to-resume cycle stands for coming back from settings; the idle lets any
		// work posted during it run.
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(onboarding.isFinishing());
		assertTrue(MetroRuntimeProperty.ONBOARDING_COMPLETE.get().getBoolean());
		assertEquals(MetroHomeActivity.class.getName(),
				shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signInOnTheLoginStepEndsWithoutAnUncaughtException() throws Exception {
		// Collects exceptions from every thread, because sign-in work on a background thread could
		// fail unseen by JUnit.
		final List<Throwable> uncaught = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				uncaught.add(e);
			}
		});
		// One account plus the GET_ACCOUNTS grant gives the login step an account to sign in with.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ada@example.com", "com.google"));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		Intent login = new Intent(RuntimeEnvironment.getApplication(), MetroOnboardingActivity.class)
				.putExtra(MetroOnboardingActivity.EXTRA_FRAGMENT, MetroOnboardingActivity.FRAGMENT_LOGIN);
		// The fragment extra opens the activity directly on the login step.
		MetroOnboardingActivity onboarding = Robolectric.buildActivity(MetroOnboardingActivity.class, login).setup().get();
		assertTrue(step(onboarding) instanceof OnboardingLoginFragment);
		tap(onboarding, R.id.onboarding_action);

		// Waits up to ten seconds for each thread whose name contains "LoginAndAuthHelper", so
		// that its work has ended before the checks.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().contains("LoginAndAuthHelper")) {
				thread.join(10000);
			}
		}
		// The previous handler is restored before the assertions, so a failing check cannot leave
		// the collector installed for later tests.
		Thread.setDefaultUncaughtExceptionHandler(previous);
		assertEquals("ada@example.com", AccountUtils.getActiveAccountName(onboarding));
		assertEquals(new ArrayList<Throwable>(), uncaught);
		// Sign-in records the account name but stores no token for it.
		assertFalse(AccountUtils.hasToken(onboarding, "ada@example.com"));
	}

	/**
	 * The current onboarding step is whichever fragment sits in the content frame.
	 */
	private static Fragment step(MetroOnboardingActivity onboarding) {
		return onboarding.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Clicks a view inside the current step, then idles the main looper so that the step change
	 * and any posted work finish before the next check.
	 */
	private static void tap(MetroOnboardingActivity onboarding, int id) {
		step(onboarding).getView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
