/*
 * Covers the charm bar overlay from start to end. With overlay permission and the SYSTEM_OVERLAY
 * setting on, home starts CharmBarOverlayService, and when it resumes with the setting off it
 * stops the service. The service runs in the foreground on the "charmbar" channel and adds one
 * CharmOverlayView to the window manager. A leftward swipe on that view shows the charm bar, and
 * Share starts a chooser. The notification's tap intent opens the hide activity, which stops the
 * service. Destroying the service removes the view and ends the foreground state.
 */
package com.jalrinor.metro.lib.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.views.general.CharmBar;
import com.jalrinor.win8.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class CharmBarOverlayTest {

	@Test
	public void homeStartsTheServiceWhenTheSettingIsOnAndStopsItWhenOff() {
		Application app = RuntimeEnvironment.getApplication();
		// Permission and flags are set before the activity is set up, so home sees them from its
		// first start.
		ShadowSettings.setCanDrawOverlays(true);
		MetroRuntimeProperty.SYSTEM_OVERLAY.get().setBoolean(true);
		MetroRuntimeProperty.ONBOARDING_COMPLETE.get().setBoolean(true);
		ActivityController<MetroHomeActivity> home = Robolectric.buildActivity(MetroHomeActivity.class).setup();
		// The queue of started services is read until the overlay service turns up, because the
		// start also runs other services.
		assertTrue(overlayIn(shadowOf(app)::getNextStartedService));

		MetroRuntimeProperty.SYSTEM_OVERLAY.get().setBoolean(false);
		// No new activity is built: a pause and resume is enough for home to read the setting
		// again and stop the service.
		home.pause().resume();
		assertTrue(overlayIn(shadowOf(app)::getNextStoppedService));
	}

	@Test
	public void overlayRunsInTheForegroundAndAnEdgeSwipeShowsTheCharmBar() {
		ServiceController<CharmBarOverlayService> controller = Robolectric.buildService(CharmBarOverlayService.class).create();
		CharmBarOverlayService service = controller.get();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals("charmbar", notification.getChannelId());

		WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		// Shadow.extract reaches the shadow window manager's list of added views, which must hold
		// only the overlay.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		assertEquals(1, views.size());
		CharmOverlayView overlay = (CharmOverlayView) views.get(0);
		CharmBar bar = (CharmBar) overlay.findViewById(R.id.main_charmbar);
		assertFalse(bar.isShowing());

		// Swipes 200 px to the left along y = 10.
		swipe(overlay, 300, 100);
		assertTrue(bar.isShowing());
		assertEquals(View.VISIBLE, overlay.findViewById(R.id.charmcontainer).getVisibility());

		// Share opens the chooser from the service's context
		bar.findViewById(R.id.charm_share).performClick();
		// The chooser is recorded on the application's shadow, because it is started from the
		// service's context.
		Intent chooser = shadowOf(service.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String name = service.getString(R.string.app_name);
		assertEquals(name, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(service.getString(R.string.menu_share_text, name, service.getPackageName()), send.getStringExtra(Intent.EXTRA_TEXT));

		// The notification's PendingIntent carries a saved intent, and building the hide activity
		// from it is what stops the service.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		Robolectric.buildActivity(CharmBarOverlayHideActivity.class, tap).setup();
		assertTrue(overlayIn(shadowOf(service.getApplication())::getNextStoppedService));

		controller.destroy();
		assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(overlay));
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	/** Whether the overlay service is among the recorded intents (the start also runs other services). */
	private static boolean overlayIn(Supplier<Intent> recorded) {
		// Each get() removes the next recorded intent, and null ends the loop. Intents read before
		// a match are used up, while those after a match are left for later reads.
		for (Intent intent = recorded.get(); intent != null; intent = recorded.get()) {
			if (intent.getComponent().getClassName().equals(CharmBarOverlayService.class.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends down, move and up events at 0, 50 and 100 ms after now, all at y = 10. The move goes
	 * to the midpoint, so a swipe from 300 to 100 moves through 200.
	 */
	private static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
	}
}
