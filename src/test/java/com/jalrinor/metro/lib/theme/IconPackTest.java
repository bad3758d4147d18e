/*
 * Sets up an installed app and an icon pack. The pack gets a Resources object that knows three
 * names, serves a fixed appfilter XML, one bitmap drawable and a title. The first test seeds the
 * database with the default tiles plus a tile for the app, picks the pack in ThemeListActivity and
 * applies it from ThemeDetailActivity. It then checks the stored theme settings and that the app's
 * home tile draws the pack's bitmap. The second test stores those settings, reruns the
 * application's onCreate and checks that the theme is restored, including the other stored type,
 * which yields a FedeIconPack.
 */
package com.jalrinor.metro.lib.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.data.MetroDatabase;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.tile.home.TileEntityTile;
import com.jalrinor.metro10.launcher.StartLauncher;
import com.jalrinor.win8.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/**
 * An icon pack installed beside an app: its appfilter.xml maps the app's activity to a drawable
 * of the pack.
 */
@RunWith(RobolectricTestRunner.class)
public class IconPackTest {

	private static final String PACK = "org.example.blueicons";
	private static final String APP = "org.example.notes";
	/**
	 * Maps the component org.example.notes/org.example.notes.Main to the pack drawable named
	 * notes_blue.
	 */
	private static final String APPFILTER = "<resources><item component=\"ComponentInfo{" + APP + "/" + APP
			+ ".Main}\" drawable=\"notes_blue\"/></resources>";
	/**
	 * List order sets the fake ids: appfilter is 0x7f7f0000, notes_blue is 0x7f7f0001 and
	 * theme_title is 0x7f7f0002.
	 */
	private static final List<String> PACK_RESOURCES = Arrays.asList("xml/appfilter", "drawable/notes_blue", "string/theme_title");

	private final MetroLauncherLibApplication app = (MetroLauncherLibApplication) RuntimeEnvironment.getApplication();
	/**
	 * Tests compare this exact bitmap object by identity, so a copy or a fallback icon fails.
	 */
	private final Bitmap packIcon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

	private static void install(ShadowPackageManager packages, String activity, String action, String category) {
		// The package is the activity name up to its last dot, so "org.example.notes.Main" gives
		// "org.example.notes".
		ComponentName component = new ComponentName(activity.substring(0, activity.lastIndexOf('.')), activity);
		packages.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(category);
		packages.addIntentFilterForActivity(component, filter);
	}

	@Before
	public void installThePackAndTheApp() {
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		install(packages, APP + ".Main", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
		// The pack's activity is registered under ACTION_MAIN with the theme category.
		install(packages, PACK + ".Theme", Intent.ACTION_MAIN, "com.sampledev.metro.THEME");
		Resources own = app.getResources();
		// the pack's own resources: its appfilter.xml, the drawable it maps and its title
		ShadowPackageManager.resources.put(PACK, new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
			@Override
			public int getIdentifier(String name, String type, String pkg) {
				// An unknown name or another package gets 0, which Android treats as not found.
				int index = PACK_RESOURCES.indexOf(type + "/" + name);
				return PACK.equals(pkg) && index >= 0 ? 0x7f7f0000 + index : 0;
			}

			@Override
			public XmlResourceParser getXml(int id) {
				// Whatever id is asked for, a fresh parser over APPFILTER is returned.
				try {
					final XmlPullParser parser = Xml.newPullParser();
					parser.setInput(new StringReader(APPFILTER));
					// A plain pull parser is not an XmlResourceParser, so a proxy forwards each
					// call to it. close is swallowed because the pull parser has no such method.
					return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {XmlResourceParser.class},
							(proxy, method, args) -> "close".equals(method.getName()) ? null : method.invoke(parser, args));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}

			@Override
			public Drawable getDrawableForDensity(int id, int density, Theme theme) {
				// Only the notes_blue id gets the shared bitmap; every other id is looked up as
				// usual.
				return id == 0x7f7f0001 ? new BitmapDrawable(this, packIcon) : super.getDrawableForDensity(id, density, theme);
			}

			@Override
			public String getString(int id) {
				// Every string id gives the same title, so the pack is listed as "Blue icons".
				return "Blue icons";
			}
		});
	}

	@Test
	public void aListedPackIsAppliedStoredAndTheAppTileDrawsItsIcon() throws Exception {
		MetroDatabase.getDatabase(app).clearAllTables();
		// initData seeds the default groups, and the new tile joins the first of them.
		app.getDatasource().initData();
		Tile tile = new Tile();
		tile.setGroupID(app.getDao().getAllGroups().get(0).toGroup().getGid());
		tile.setTType((long) Tile.TYPE_APP);
		tile.setTContent(APP);
		tile.setSize(Tile.SIZE_MEDIUM);
		tile.setGridX(0L);
		tile.setGridY(6L);
		tile.setSequence(20L);
		tile.setSmallIndex(20L);
		app.getDao().addData(tile.toEntity());

		ThemeListActivity list = Robolectric.buildActivity(ThemeListActivity.class).setup().get();
		ListView themes = ((ThemeListFragment) list.getFragmentManager().findFragmentById(R.id.theme_list)).getListView();
		int position = 0;
		// Scans the list for the pack's entry, since the other installed themes come first or
		// after it in an order the test does not fix.
		while (!PACK.equals(((AbstractTheme) themes.getItemAtPosition(position)).getPackageName())) {
			position++;
		}
		assertEquals("Blue icons", ((AbstractTheme) themes.getItemAtPosition(position)).getName());
		// The item click starts the detail activity, whose intent is recorded and then built.
		themes.performItemClick(null, position, position);

		Intent detail = shadowOf(list).getNextStartedActivity();
		Activity details = Robolectric.buildActivity(ThemeDetailActivity.class, detail).setup().get();
		// Makes AsyncTasks run inline, so applying the theme completes inside the click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		details.findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(PACK, MetroRuntimeProperty.THEME_PACKAGE.get().getString());
		assertEquals("metro_theme", MetroRuntimeProperty.THEME_TYPE.get().getString());
		assertEquals("Blue icons", MetroRuntimeProperty.THEME_NAME.get().getString());

		// A new home is built after the theme is applied, and imageOfTile finds the app tile's
		// image within its view tree.
		Activity home = StartLauncher.startHome();
		assertSame(packIcon, ((BitmapDrawable) imageOfTile(home.getWindow().getDecorView()).getDrawable()).getBitmap());
	}

	@Test
	public void theStoredThemeIsRestoredAtTheNextStart() {
		MetroRuntimeProperty.THEME_PACKAGE.get().setString(PACK);
		MetroRuntimeProperty.THEME_TYPE.get().setString("metro_theme");
		MetroRuntimeProperty.THEME_NAME.get().setString("Blue icons");

		// the next start of the launcher's process
		app.onCreate();

		// The theme is rebuilt from the stored settings by the rerun onCreate.
		AbstractTheme theme = app.getLauncherTheme();
		assertEquals(PACK, theme.getPackageName());
		Intent main = new Intent(Intent.ACTION_MAIN).setPackage(APP).addCategory(Intent.CATEGORY_LAUNCHER);
		// The app's launcher activity is queried from the package manager and passed to the theme,
		// which maps it through appfilter to the pack's bitmap.
		Drawable icon = theme.getDrawable(app.getPackageManager().queryIntentActivities(main, 0).get(0));
		assertSame(packIcon, ((BitmapDrawable) icon).getBitmap());

		// a stored pack of the other launcher's kind
		MetroRuntimeProperty.THEME_TYPE.get().setString(ThemeManager.LP_THEME);
		app.onCreate();
		assertTrue(app.getLauncherTheme() instanceof FedeIconPack);
		assertEquals(PACK, app.getLauncherTheme().getPackageName());
	}

	/**
	 * The image of the home tile of the app.
	 */
	private static ImageView imageOfTile(View view) {
		// Depth first, returns the image of the first tile whose content is the app's package, or
		// null if there is none.
		if (view instanceof TileEntityTile && APP.equals(((TileEntityTile) view).getContainer().getTContent())) {
			return (ImageView) view.findViewById(R.id.view_metro_tile_image);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ImageView image = imageOfTile(((ViewGroup) view).getChildAt(i));
				if (image != null) {
					return image;
				}
			}
		}
		return null;
	}
}
