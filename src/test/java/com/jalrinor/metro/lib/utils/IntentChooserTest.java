/*
 * Robolectric tests for the intent chooser activity. Each test registers two fake browser apps in
 * the shadow package manager before it starts anything. The first test reaches the chooser through
 * the Internet tile on the launcher home, checks that both browsers are listed, and checks that
 * picking one starts that app and finishes the chooser. The second test builds the chooser
 * straight from a view intent and checks two things: the "always" box does not stay checked, and a
 * pick leaves no default app stored in the preferences.
 */
package com.jalrinor.metro.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrinor.metro.lib.tiles.BasicApplicationTiles;
import com.jalrinor.metro10.launcher.StartLauncher;
import com.jalrinor.win8.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class IntentChooserTest {

	/**
	 * With two http-capable apps installed, the tile must hand off to the chooser rather than to a
	 * browser. The chooser then lists one row per browser and starts whichever row is tapped.
	 */
	@Test
	public void tileWithTwoBrowsersListsBothAndStartsThePickedOne() {
		Application app = RuntimeEnvironment.getApplication();
		installBrowser("org.example.alpha", "Alpha");
		installBrowser("org.example.beta", "Beta");
		Activity home = StartLauncher.startHome();
		// This drops whatever the home started while it came up, so the queue read at the end
		// holds only what the chooser starts.
		shadowOf(app).clearNextStartedActivities();

		BasicApplicationTiles.Internet.performClick(home);
		Intent chooserIntent = shadowOf(home).getNextStartedActivity();
		assertEquals(IntentChooser.class.getName(), chooserIntent.getComponent().getClassName());

		// The chooser is built from the exact intent the tile produced, so it reads the extras the
		// tile put there.
		IntentChooser chooser = Robolectric.buildActivity(IntentChooser.class, chooserIntent).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.intentchooser_listview);
		assertEquals(2, list.getAdapter().getCount());
		// This lays out the row views so that label can read them through getChildAt.
		shadowOf(list).populateItems();
		// Row order is not assumed. If row 0 reads "Alpha", beta becomes 1.
		int beta = label(list, 0).equals("Beta") ? 0 : 1;
		assertEquals("Beta", label(list, beta));

		shadowOf(list).performItemClick(beta);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("org.example.beta", started.getComponent().getPackageName());
		assertTrue(chooser.isFinishing());
	}

	/**
	 * Even when the box is checked before a pick, nothing should end up stored as the default for
	 * this action and URI.
	 */
	@Test
	public void alwaysIsHeldBackWithoutPremiumAndNothingIsRemembered() {
		Application app = RuntimeEnvironment.getApplication();
		installBrowser("org.example.alpha", "Alpha");
		installBrowser("org.example.beta", "Beta");
		// A VIEW of an http URI matches the http filter that installBrowser gives each fake app.
		Intent target = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://example.org"));
		Intent chooserIntent = new Intent(app, IntentChooser.class).putExtra(IntentChooser.EXTRA_INTENT, target);
		IntentChooser chooser = Robolectric.buildActivity(IntentChooser.class, chooserIntent).setup().get();

		CheckBox always = (CheckBox) chooser.findViewById(R.id.intentchooser_checkbox);
		always.setChecked(true);
		// Idling the main looper lets any work posted by the checkbox change run before the state
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(always.isChecked());

		ListView list = (ListView) chooser.findViewById(R.id.intentchooser_listview);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		// The key is built from a prefix, the intent action and the URI. The test expects no value
		// under it.
		assertNull(PreferenceManager.getDefaultSharedPreferences(app)
				.getString("defaultapp__android.intent.action.VIEW_http://example.org", null));
	}

	/**
	 * Reads the title text of the row at position. It only works after populateItems has laid the
	 * rows out; otherwise getChildAt has no child to return.
	 */
	private static String label(ListView list, int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.txtTitle)).getText().toString();
	}

	/**
	 * Registers an activity named package plus ".Browser" that carries the label on both the
	 * activity and its application. It gets two filters: VIEW of http links, and MAIN/LAUNCHER.
	 */
	private static void installBrowser(String packageName, String label) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName component = new ComponentName(packageName, packageName + ".Browser");
		ActivityInfo activity = pm.addActivityIfNotPresent(component);
		activity.nonLocalizedLabel = label;
		activity.applicationInfo.nonLocalizedLabel = label;
		// The edited labels are written back so the package manager reports them.
		pm.addOrUpdateActivity(activity);
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		// Implicit activity intents carry CATEGORY_DEFAULT, so a VIEW filter without it would not
		// match.
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.addDataScheme("http");
		pm.addIntentFilterForActivity(component, view);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(component, main);
	}
}
