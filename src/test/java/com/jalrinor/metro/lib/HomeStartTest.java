/*
 * Starts the home screen on a cleared database and checks the application, activity and home
 * fragment types. It checks that seeding wrote two tile groups, with at least eleven tiles in the
 * first. It then expects the home screen to list the main and then the other category. The main
 * list should have as many entries as the seeded tiles and contain all of them, including Store
 * and Calendar.
 */
package com.jalrinor.metro.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.data.MetroDatabase;
import com.jalrinor.metro.lib.data.MetroTileEntity;
import com.jalrinor.metro.lib.data.MetroTileGroupEntity;
import com.jalrinor.metro.lib.tiles.BasicApplicationTiles;
import com.jalrinor.metro10.launcher.Metro10LauncherApplication;
import com.jalrinor.metro10.launcher.StartLauncher;
import com.jalrinor.metro10.launcher.lib.Metro10HomeFragment;
import com.jalrinor.win8.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

	@Test
	public void freshInstallShowsTheSeededTilesFromTheDatabase() {
		Application app = RuntimeEnvironment.getApplication();
		// a fresh install: the database is shared by the tests of this process
		MetroDatabase.getDatabase(app).clearAllTables();

		Activity home = StartLauncher.startHome();

		assertTrue(app instanceof Metro10LauncherApplication);
		assertTrue(home instanceof MetroHomeActivity);
		assertTrue(((MetroHomeActivity) home).getSupportFragmentManager()
				.findFragmentById(R.id.content_frame) instanceof Metro10HomeFragment);

		// The database is read back after startHome, so these rows are the ones seeded on start.
		MetroDao dao = MetroDatabase.getDatabase(app).metroDao();
		List<MetroTileGroupEntity> groups = dao.getAllGroups();
		assertEquals(2, groups.size());
		List<String> seeded = new ArrayList<String>();
		for (MetroTileEntity tile : dao.getTilesByGroupID(groups.get(0).toGroup().getGid())) {
			// Each tile's content holds the name of a BasicApplicationTiles constant, so valueOf
			// maps it back to the description shown on screen.
			seeded.add(BasicApplicationTiles.valueOf(tile.toTile().getTContent()).getDescription(home));
		}
		assertTrue(seeded.size() >= 11);

		Map<String, List<String>> screen = StartLauncher.homeScreen(home);
		// Joining the keys also checks their order: main first, then other.
		assertEquals(app.getString(R.string.category_main) + "," + app.getString(R.string.category_other),
				String.join(",", screen.keySet()));
		List<String> shown = screen.get(app.getString(R.string.category_main));
		// Equal sizes together with containsAll mean the main category shows the seeded tiles and
		// no extra entries.
		assertEquals(seeded.size(), shown.size());
		assertTrue(shown.containsAll(seeded));
		assertTrue(shown.contains(BasicApplicationTiles.Store.getDescription(home)));
		assertTrue(shown.contains(BasicApplicationTiles.Calendar.getDescription(home)));
	}
}
