/*
 * Robolectric tests of the views around the tile grid on the launcher home. Synthetic touch events
 * are dispatched to the scroll container: a leftward swipe near the right edge should show the
 * charm bar and the watch, and an upward swipe should put the drawer fragment in the content
 * frame. From the charm bar, the devices button swaps in the devices bar listing paired Bluetooth
 * devices. The other tests check that the watch stays hidden under every watch setting, and that
 * the account header shows the stored name, starts the login step and shows a picture picked
 * through the content resolver. The swipe tests run posted work with HomeScreenTest.idle before
 * checking.
 */
package com.jalrinor.metro.lib.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jalrinor.basic.registry.InjectionRegistry;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.MetroOnboardingActivity;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.views.fragments.MetroHomeFragment;
import com.jalrinor.metro.lib.views.general.SidebarView;
import com.jalrinor.metro.lib.views.general.WinWatch;
import com.jalrinor.metro10.launcher.StartLauncher;
import com.jalrinor.metro10.launcher.lib.Metro10DrawerFragment;
import com.jalrinor.win8.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

/**
 * The bars around the tiles: the charm bar with the watch and the devices bar (on the library's
 * own home fragment, which shows them), the swipe up to the drawer, and the account header.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBarsTest {

	@Test
	public void aSwipeFromTheRightEdgeShowsCharmBarAndWatchAndDevicesListsPairedDevices() {
		// The shadow adapter reports a single bonded device, named "Headset", which the devices
		// list should show.
		BluetoothDevice headset = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(headset).setName("Headset");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(headset));
		// Maps MetroHomeFragment to itself in the injection registry, so the home started next
		// builds that fragment.
		InjectionRegistry.get().registerClass(MetroHomeFragment.class, MetroHomeFragment.class);
		Activity home = StartLauncher.startHome();
		SidebarView charmBar = home.findViewById(R.id.main_charmbar);
		View watch = home.findViewById(R.id.main_watch);
		// The watch starts invisible. The swipe must be what makes it visible.
		assertEquals(View.INVISIBLE, watch.getVisibility());

		View scroll = home.findViewById(R.id.main_content_view_scroll_container);
		// The gesture starts 5 px inside the right and bottom edges and ends 200 px further left
		// 20 ms later. For a 480 px wide container, it moves from x 475 to x 275.
		float right = scroll.getWidth() - 5;
		float y = scroll.getHeight() - 5;
		long now = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right, y, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, right - 200, y, 0));
		// Runs the work the gesture posted before the bars are checked.
		HomeScreenTest.idle();

		assertTrue(charmBar.isShowing());
		assertEquals(View.VISIBLE, watch.getVisibility());

		// The devices button must hide the charm bar as it opens the devices bar.
		charmBar.findViewById(R.id.charm_devices).performClick();
		SidebarView devicesBar = home.findViewById(R.id.main_devicebar);
		assertTrue(devicesBar.isShowing());
		assertFalse(charmBar.isShowing());
		ListView devices = devicesBar.findViewById(R.id.devices_list);
		assertEquals(1, devices.getCount());
		// The list items are the device names as plain strings.
		assertEquals("Headset", devices.getItemAtPosition(0));
	}

	/**
	 * The same gesture as the charm bar swipe, but vertical: it starts at the horizontal centre 5
	 * px above the bottom and ends 200 px higher.
	 */
	@Test
	public void aSwipeUpFromTheBottomOfTheTilesOpensTheDrawer() {
		MetroHomeActivity home = (MetroHomeActivity) StartLauncher.startHome();
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_useraccount).getVisibility());
		View scroll = home.findViewById(R.id.main_content_view_scroll_container);
		float x = scroll.getWidth() / 2;
		float y = scroll.getHeight() - 5;
		long now = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y - 200, 0));
		HomeScreenTest.idle();

		// The drawer opens by placing Metro10DrawerFragment into content_frame.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Metro10DrawerFragment);
	}

	@Test
	public void theMetro10HomeShowsNoWatchWhateverTheClockSettings() {
		// Covers all four pairs of watch behaviour and show flag. A fresh home is started for each
		// pair after both properties are set.
		for (String behaviour : new String[]{"always", WinWatch.WATCH_BEHAVE_SIDEBAR}) {
			for (boolean show : new boolean[]{true, false}) {
				MetroRuntimeProperty.WATCH_BEHAVIOR.get().setString(behaviour);
				MetroRuntimeProperty.HOME_SHOWWATCH.get().setBoolean(show);
				// isShown is false when the watch or any of its parents is not visible, so this
				// holds however the home hides it.
				assertFalse(StartLauncher.startHome().findViewById(R.id.main_watch).isShown());
			}
		}
	}

	@Test
	public void theAccountHeaderShowsTheNameAndAPickedPicture() throws Exception {
		// as a sign-in of a user without a photo stores them
		MetroRuntimeProperty.FIREBASE_NAME.get().setString("Ada Lovelace");
		// A null URL stands for a stored account without a photo.
		MetroRuntimeProperty.FIREBASE_URL.get().setString(null);
		Activity home = StartLauncher.startHome();
		// The space between the two name parts is shown as a line break.
		assertEquals("Ada\nLovelace", ((TextView) home.findViewById(R.id.view_useraccount_name)).getText().toString());

		// the first tap on the name opens the login step
		home.findViewById(R.id.view_useraccount_name).performClick();
		Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
		// The default of -1 makes a missing extra fail the check rather than match.
		assertEquals(MetroOnboardingActivity.FRAGMENT_LOGIN, login.getIntExtra(MetroOnboardingActivity.EXTRA_FRAGMENT, -1));

		home.findViewById(R.id.useraccount_content).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The listener is invoked directly with the picture item, as if that popup entry were
		// tapped.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_account_popup_userpicture));
		Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());

		Uri picked = Uri.parse("content://media/external/images/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The picked image is a 3 by 5 PNG. The height of 5 differs from the width, so the later
		// checks can tell it apart from other bitmaps.
		Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		// The picker result carries the URI whose stream was just registered, so the home has to
		// decode that PNG.
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));

		ImageView picture = home.findViewById(R.id.view_useraccount_icon);
		assertEquals(5, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());

		// the next start still takes "no photo" for the stored picture
		RuntimeEnvironment.getApplication().onCreate();
		picture = StartLauncher.startHome().findViewById(R.id.view_useraccount_icon);
		assertEquals(5, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
	}
}
