/*
 * Follows the path from home to the desktop and back. Clicking the desktop tile starts
 * MetroDesktopActivity. Building that activity from the recorded intent and clicking its taskbar
 * start button then starts MetroHomeActivity.
 */
package com.jalrinor.metro.lib.desktop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.tiles.BasicApplicationTiles;
import com.jalrinor.metro10.launcher.StartLauncher;
import com.jalrinor.win8.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MetroDesktopActivityTest {

	@Test
	public void desktopTileOpensTheDesktopWhoseStartButtonOpensHome() {
		Activity home = StartLauncher.startHome();
		BasicApplicationTiles.Desktop.performClick(home);
		// Robolectric records started activities instead of launching them, so the desktop is
		// built by hand from the recorded intent.
		Intent desktopIntent = shadowOf(home).getNextStartedActivity();
		assertEquals(MetroDesktopActivity.class.getName(), desktopIntent.getComponent().getClassName());

		MetroDesktopActivity desktop = Robolectric.buildActivity(MetroDesktopActivity.class, desktopIntent).setup().get();
		desktop.findViewById(R.id.taskbar_start).performClick();
		Intent started = shadowOf(desktop).getNextStartedActivity();
		assertEquals(MetroHomeActivity.class.getName(), started.getComponent().getClassName());
	}
}
