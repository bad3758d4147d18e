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

import androidx.fragment.app.FragmentActivity;

import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.tile.home.TileEntityTile;
import com.jalrinor.metro.lib.views.home.CategoryAppGridView;
import com.jalrinor.win8.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
		Activity home = startFresh();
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
		MetroRuntimeProperty.ONBOARDING_COMPLETE.get().setBoolean(true);
		return launch(homeIntent());
	}

	/**
	 * Starts HOME on a fresh install: the HOME activity hands over to the onboarding, whose steps
	 * are walked through (each step's skip where it offers one, else its action) and printed; the
	 * onboarding then starts the home activity, which is returned.
	 */
	public static Activity startFresh() {
		Activity onboarding = launch(shadowOf(launch(homeIntent())).getNextStartedActivity());
		while (!onboarding.isFinishing()) {
			View step = ((FragmentActivity) onboarding).getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
			View skip = step.findViewById(R.id.onboarding_skip);
			TextView tapped = (TextView) (skip != null && skip.getVisibility() == View.VISIBLE ? skip : step.findViewById(R.id.onboarding_action));
			System.out.println("Onboarding: " + ((TextView) step.findViewById(R.id.onboarding_message)).getText() + " [" + tapped.getText() + "]");
			tapped.performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return launch(shadowOf(onboarding).getNextStartedActivity());
	}

	/**
	 * The HOME intent, aimed at the activity that the manifest makes answer it.
	 */
	public static Intent homeIntent() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		return intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
	}

	/**
	 * Creates the activity that the intent names and, as the system would unless it finished in
	 * onCreate, starts and resumes it.
	 */
	public static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
			if (!controller.get().isFinishing()) {
				controller.start().postCreate(null).resume().visible();
			}
			Activity activity = controller.get();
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
				titles.add(texts.isEmpty() ? tile.getClass().getSimpleName() : texts.get(0).getText().toString());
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
