package com.jalrinor.metro10.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.tile.home.TileEntityTile;
import com.jalrinor.metro.lib.views.home.CategoryAppGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the launcher as the device would: the manifest's Application, then the activity that
 * answers HOME, and prints the home screen (tile groups and the titles of their tiles).
 * Run: mvn -q -B test -Dtest=StartLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

	@Test
	public void start() {
		Activity home = startHome();
		System.out.println("Application: " + home.getApplication().getClass().getName());
		System.out.println("HOME activity: " + home.getClass().getName());
		for (Map.Entry<String, List<String>> group : homeScreen(home).entrySet()) {
			System.out.println("Group \"" + group.getKey() + "\": " + group.getValue());
		}
	}

	/**
	 * Marks onboarding as done, as a finished onboarding would, and starts the HOME activity.
	 */
	public static Activity startHome() {
		Application app = RuntimeEnvironment.getApplication();
		MetroRuntimeProperty.ONBOARDING_COMPLETE.get().setBoolean(true);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		try {
			Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The tile groups on the screen, in order, each with the titles its tiles show (a tile's
	 * first text).
	 */
	public static Map<String, List<String>> homeScreen(Activity home) {
		List<CategoryAppGridView> grids = new ArrayList<CategoryAppGridView>();
		collect(home.getWindow().getDecorView(), CategoryAppGridView.class, grids);
		Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
		for (CategoryAppGridView grid : grids) {
			List<TileEntityTile> tiles = new ArrayList<TileEntityTile>();
			collect(grid, TileEntityTile.class, tiles);
			List<String> titles = new ArrayList<String>();
			for (TileEntityTile tile : tiles) {
				List<TextView> texts = new ArrayList<TextView>();
				collect(tile, TextView.class, texts);
				titles.add(texts.get(0).getText().toString());
			}
			groups.put(grid.getTileGroup().getName(), titles);
		}
		return groups;
	}

	private static <T> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), type, found);
			}
		}
	}
}
