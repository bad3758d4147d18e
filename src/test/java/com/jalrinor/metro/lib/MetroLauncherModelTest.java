/*
 * Installs three fake activities in Robolectric's package manager: two in the launcher category
 * and one only in the default category. The test then starts the model's loader and polls for up
 * to ten seconds until bindAllApplications delivers a list. That list must match, by component and
 * label, what the package manager resolves for MAIN/LAUNCHER, leaving out the launcher's own
 * package. Every bound app must also carry an icon and an intent that targets its component.
 */
package com.jalrinor.metro.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.jalrinor.metro.lib.launcher.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MetroLauncherModelTest {

	/**
	 * Written by the binding callback and polled by the test, it stays null until the loader
	 * delivers.
	 */
	private ArrayList<AppInfo> bound;

	@Test
	public void loaderBindsExactlyTheLaunchableApps() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		install(pm, "org.example.mail", "Mail", true);
		install(pm, "org.example.notes", "Notes", true);
		install(pm, "org.example.sync", "Sync", false);

		// The application context is set on the shared state before its instance hands out the
		// model.
		MetroLauncherState.setApplicationContext(app);
		MetroLauncherModel model = MetroLauncherState.getInstance().setLauncher(null, new MetroLauncherLauncherCallback() {
			@Override
			public void bindAllApplications(ArrayList<AppInfo> apps) {
				bound = apps;
			}
		});
		model.startLoader(-1001);
		// 10,000,000,000 ns is a ten-second deadline.
		long end = System.nanoTime() + 10000000000L;
		while (bound == null && System.nanoTime() < end) {
			// Idling runs binding work posted to the main looper, and the yield gives other
			// threads room to progress between polls.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		assertNotNull(bound);

		Map<ComponentName, String> expected = new HashMap<ComponentName, String>();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// The expected set comes from the same MAIN/LAUNCHER query, so any other launcher
		// activities that Robolectric registers count as well.
		for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
			// the launcher does not list itself
			if (!info.activityInfo.packageName.equals(app.getPackageName())) {
				expected.put(new ComponentName(info.activityInfo.packageName, info.activityInfo.name),
						info.loadLabel(app.getPackageManager()).toString());
			}
		}
		Map<ComponentName, String> actual = new HashMap<ComponentName, String>();
		for (AppInfo info : bound) {
			actual.put(info.componentName, info.title.toString());
			assertNotNull(info.iconBitmap);
			assertEquals(info.componentName, info.intent.getComponent());
		}
		assertEquals(expected, actual);
		// The label comes from the nonLocalizedLabel set in install.
		assertEquals("Mail", actual.get(new ComponentName("org.example.mail", "org.example.mail.Main")));
		assertTrue(actual.containsKey(new ComponentName("org.example.notes", "org.example.notes.Main")));
		// Matching sizes rule out duplicate entries, which the map comparison alone would hide.
		assertEquals(expected.size(), bound.size());
	}

	/**
	 * Registers one activity named packageName + ".Main" with a label. A MAIN filter gets the
	 * launcher category only when launchable, so "Sync" has only the default category and stays
	 * out of the launcher query.
	 */
	private static void install(ShadowPackageManager pm, String packageName, String label, boolean launchable) {
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		ActivityInfo activity = pm.addActivityIfNotPresent(component);
		activity.nonLocalizedLabel = label;
		// Writes the labelled info back so that later queries return the label.
		pm.addOrUpdateActivity(activity);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(launchable ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(component, filter);
	}
}
