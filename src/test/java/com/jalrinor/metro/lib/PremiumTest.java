package com.jalrinor.metro.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrinor.gui.ad.AdCloseCallback;
import com.jalrinor.gui.ad.InterstitialManager;
import com.jalrinor.metro.lib.data.MetroDatabase;
import com.jalrinor.metro.lib.data.MetroTileEntity;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro10.launcher.StartLauncher;
import com.jalrinor.win8.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private MetroHomeActivity openDrawer() {
		MetroHomeActivity home = (MetroHomeActivity) StartLauncher.startHome();
		home.switchMode(MetroHomeMode.APPDRAWER);
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	@Test
	public void theLicenceServerRefusesSoTheAppIsUnlicensedAndTheBuyPopupShows() {
		assertTrue(MetroRuntimeProperty.APP_LICENSED.get().getBoolean());
		openDrawer();

		assertFalse(MetroRuntimeProperty.APP_LICENSED.get().getBoolean());
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		TextView message = popup.getContentView().findViewById(com.jalrinor.gui.R.id.buy_premium_message_view);
		assertEquals(app.getString(R.string.app_not_licensed), message.getText().toString());
	}

	@Test
	public void onlySideloadsAreCheckedForTheFreePackage() {
		MetroHomeActivity home = (MetroHomeActivity) StartLauncher.startHome();
		PackageManager pm = app.getPackageManager();
		assertTrue(home.needLicenseCheck());
		pm.setInstallerPackageName(app.getPackageName(), "com.android.vending");
		assertFalse(home.needLicenseCheck());
		pm.setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
		assertFalse(home.needLicenseCheck());
	}

	@Test
	public void anAppPinnedFromTheDrawerIsAddedThoughNoRewardedAdLoaded() {
		MetroDatabase.getDatabase(app).clearAllTables();
		MetroHomeActivity home = openDrawer();
		RecyclerView drawer = home.findViewById(R.id.home_fragment_appdrawer_grid);
		View row = null;
		for (int i = 0; i < drawer.getChildCount(); i++) {
			if (app.getString(R.string.app_name).equals(drawer.getChildAt(i).getTag())) {
				row = drawer.getChildAt(i);
			}
		}
		assertEquals(0, pinned());

		row.performLongClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem pin = menu.getMenu().findItem(R.id.mainapp_popup_add);
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(pin);

		assertEquals(1, pinned());
	}

	private int pinned() {
		int count = 0;
		for (MetroTileEntity tile : MetroDatabase.getDatabase(app).metroDao().getAllTiles()) {
			if (app.getPackageName().equals(tile.toTile().getTContent())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void theInterstitialOfTheStartIsNeverFilledSoNoneIsShown() {
		StartLauncher.startHome();
		final boolean[] closed = new boolean[1];
		assertFalse(InterstitialManager.show(true, new AdCloseCallback() {
			@Override
			public void onAdClosed() {
				closed[0] = true;
			}
		}));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(closed[0]);
	}
}
