/*
 * Drives ResetActivity the way its settings entries do: the area to reset is given as the intent's
 * data URI and the yes button is clicked. Resetting tiles replaces the stored groups with the
 * default ones, and a running home screen shows them. Resetting settings restores the default
 * orientation, the watch toggle and the tile colour.
 */
package com.jalrinor.metro.lib.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.data.MetroDatabase;
import com.jalrinor.metro.lib.data.TileGroup;
import com.jalrinor.metro10.launcher.StartLauncher;
import com.jalrinor.win8.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ResetActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Opens the reset page for the given area, as the settings entry does, and confirms.
	 */
	private void reset(String area) {
		// The area constant is parsed as the intent's data URI.
		Intent intent = new Intent(app, ResetActivity.class).setData(Uri.parse(area));
		Activity activity = Robolectric.buildActivity(ResetActivity.class, intent).setup().get();
		activity.findViewById(R.id.activity_reset_button_yes).performClick();
		// Idling runs the reset work posted by the click before the activity is checked for
		// finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void resetTilesSeedsTheDefaultTilesAndTheHomeScreenShowsThem() {
		MetroDao dao = MetroDatabase.getDatabase(app).metroDao();
		// Clearing the tables leaves only the "Mine" group, which home shows as a group with no
		// tiles.
		MetroDatabase.getDatabase(app).clearAllTables();
		TileGroup mine = new TileGroup();
		mine.setName("Mine");
		dao.addData(mine.toEntity());
		Activity home = StartLauncher.startHome();
		assertEquals("{Mine=[]}", StartLauncher.homeScreen(home).toString());

		reset(ResetActivity.TILES);

		// The same home instance is read again, so the reset has to reach a home that is already
		// running.
		Map<String, List<String>> screen = StartLauncher.homeScreen(home);
		// After the reset exactly two groups remain, main then other, and "Mine" is gone.
		assertEquals(app.getString(R.string.category_main) + "," + app.getString(R.string.category_other),
				String.join(",", screen.keySet()));
		// Every stored tile sits in the main group, and there are at least 11 of them.
		assertEquals(dao.getAllTiles().size(), screen.get(app.getString(R.string.category_main)).size());
		assertTrue(dao.getAllTiles().size() >= 11);
	}

	@Test
	public void resetSettingsRestoresTheDefaults() {
		MetroRuntimeProperty.HOME_SHOWWATCH.get().setBoolean(false);
		MetroRuntimeProperty.SYSTEM_ORIENTATION.setString("0");
		MetroRuntimeProperty.TILE_COLOR1.setInt(Color.BLUE);

		reset(ResetActivity.SETTINGS);

		assertTrue(MetroRuntimeProperty.HOME_SHOWWATCH.getBoolean());
		assertEquals("4", MetroRuntimeProperty.SYSTEM_ORIENTATION.get().getString());
		assertEquals(0xffe96323, MetroRuntimeProperty.TILE_COLOR1.getInt());
	}
}
