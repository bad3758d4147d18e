/*
 * Robolectric tests of the app drawer, each driven from the home screen as a user would. Before
 * each test, three launchable apps are registered with the shadow package manager, each with a
 * temp APK whose file time sets its install order. openDrawer starts home through StartLauncher,
 * waits for the app list and taps the all-apps button. Tests then click rows and popup menu items
 * and check the listed titles, the intents started, the tiles stored in Room and the runtime
 * properties. The Room database is cleared before and after each test, and every openDrawer call
 * replaces the home and grid fields.
 */
package com.jalrinor.metro.lib.views.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.PreviewActivity;
import com.jalrinor.metro.lib.data.MetroDatabase;
import com.jalrinor.metro.lib.data.MetroTileEntity;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.tiles.BasicApplicationTiles;
import com.jalrinor.metro10.launcher.StartLauncher;
import com.jalrinor.metro10.launcher.lib.Metro10DrawerFragment;
import com.jalrinor.win8.lib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The drawer jobs, each from the home screen: the all-apps button opens the registered drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	/**
	 * Set by installApps and used for the database, package manager and widget manager.
	 */
	private Application app;

	/**
	 * Replaced on every openDrawer call, so the helpers always act on the latest home activity.
	 */
	private MetroHomeActivity home;

	/**
	 * The drawer's RecyclerView. Its adapter is read anew each time, because choosing another kind
	 * swaps it.
	 */
	private DrawerAppGridView grid;

	@Before
	public void installApps() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// a fresh install: the database is shared by the tests of this process
		MetroDatabase.getDatabase(app).clearAllTables();
		// Installed out of name order, with times 3000, 1000 and 2000 s. By name the order is
		// Alpha, Mid, Zeta; newest first it is Zeta, Mid, Alpha.
		install("org.example.zeta", "Zeta", 3000);
		install("org.example.alpha", "Alpha", 1000);
		install("org.example.mid", "Mid", 2000);
	}

	@After
	public void forgetTilesAndHiddenApps() {
		// Clearing again here keeps tiles pinned and apps hidden in one test out of the next.
		MetroDatabase.getDatabase(app).clearAllTables();
	}

	@Test
	public void drawerListsTheInstalledAppsByNameAndSearchFiltersThem() throws Exception {
		openDrawer();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Metro10DrawerFragment);
		// Sorted by name even though the apps were installed as Zeta, Alpha, Mid.
		assertEquals(Arrays.asList("Alpha", "Mid", "Zeta"), titles());
		// the first-run showcase was shown; the banner stays empty without an ad
		assertTrue(MetroRuntimeProperty.SHOWCASE_DRAWER_CATEGORY.get().getBoolean());
		assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());

		// Only Mid contains "mi", so the expected list shows the match ignores case.
		search("mI", Arrays.asList("Mid"));

		search("nothing like it", new ArrayList<String>());
		// When no app matches, the grid is empty and the empty-state text is shown instead.
		assertEquals(View.VISIBLE, home.findViewById(R.id.drawer_text_empty).getVisibility());
	}

	@Test
	public void tapOpensThePreviewOrTheApp() throws Exception {
		openDrawer();
		row("Mid").performClick();
		// While the preview property is on, a tap opens PreviewActivity rather than the app.
		assertEquals(PreviewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		MetroRuntimeProperty.SYSTEM_SHOWPREVIEW.get().setBoolean(false);
		row("Mid").performClick();
		// The launched component is the package's ".Main" activity that install registered.
		assertEquals(new ComponentName("org.example.mid", "org.example.mid.Main"), shadowOf(home).getNextStartedActivity().getComponent());
	}

	@Test
	public void uninstallAndInfoStartTheSystemScreens() throws Exception {
		openDrawer();
		// A long click opens the item popup; clickMenu acts on whichever popup was created last.
		row("Zeta").performLongClick();
		clickMenu(R.id.mainapp_popup_remove);
		Intent uninstall = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
		assertEquals("package:org.example.zeta", uninstall.getDataString());
		// Zeta leaves the list as soon as the uninstall screen starts, without waiting for any
		// result.
		assertTrue(!titles().contains("Zeta"));

		row("Mid").performLongClick();
		clickMenu(R.id.mainapp_popup_info);
		assertEquals("package:org.example.mid", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void sortByInstallationPutsTheNewestFirst() throws Exception {
		openDrawer();
		home.findViewById(R.id.main_sort).performClick();
		clickMenu(R.id.menu_sort_installation);

		// The installation sort is stored as 4.
		assertEquals(4, MetroRuntimeProperty.DRAWER_SORT.get().getInt());
		// Install times 3000, 2000 and 1000 s give the newest-first order Zeta, Mid, Alpha.
		assertEquals(Arrays.asList("Zeta", "Mid", "Alpha"), titles());
	}

	@Test
	public void sortByUsagePutsTheMostLaunchedFirst() throws Exception {
		// Turned off so that taps launch the app itself, and so record its use.
		MetroRuntimeProperty.SYSTEM_SHOWPREVIEW.get().setBoolean(false);
		openDrawer();
		row("Zeta").performClick();
		row("Zeta").performClick();
		row("Mid").performClick();
		// Zeta was tapped twice, so its count is 2. Mid was tapped once and Alpha not at all,
		// which gives the expected order.
		assertEquals(2, MetroDatabase.getDatabase(app).metroDao().getApplicationInfo("org.example.zeta").getUseCount());
		assertTrue(MetroDatabase.getDatabase(app).metroDao().getApplicationInfo("org.example.mid").getLastUsed() > 0);

		home.findViewById(R.id.main_sort).performClick();
		clickMenu(R.id.menu_sort_usage);
		assertEquals(Arrays.asList("Zeta", "Mid", "Alpha"), titles());

		// a new start reads the counts back from Room
		openDrawer();
		// The new activity has only the stored counts to go by, so the same order shows they were
		// read back from Room.
		assertEquals(Arrays.asList("Zeta", "Mid", "Alpha"), titles());
	}

	@Test
	public void eachKindShowsItsItems() throws Exception {
		// The provider has to be registered before the drawer opens so the widget list finds it.
		shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(clock());
		openDrawer();

		chooseKind(R.id.drawer_widgets);
		assertTrue(grid.getAdapter() instanceof WidgetDrawerGridAdapter);
		assertEquals(Arrays.asList("Clock"), titles());
		// Choosing a kind also relabels the kind button with that kind's name.
		assertEquals(app.getString(R.string.appsearchbar_widgets), ((TextView) home.findViewById(R.id.main_drawer_start)).getText().toString());

		chooseKind(R.id.drawer_functions);
		List<String> functions = titles();
		assertTrue(functions.contains(BasicApplicationTiles.Mail.name()));
		// Mail is offered as a function, but Desktop is not.
		assertTrue(!functions.contains(BasicApplicationTiles.Desktop.name()));

		// A snapshot taken first, because the home screen may already hold function tiles. The
		// pinned tile must come after these.
		List<String> tiles = pinned(Tile.TYPE_FUNCTION);
		row(BasicApplicationTiles.Mail.name()).performLongClick();
		clickMenu(R.id.mainapp_popup_add);
		tiles.add("Mail");
		assertEquals(tiles, pinned(Tile.TYPE_FUNCTION));
	}

	@Test
	public void contactsKindWaitsForThePermission() throws Exception {
		// A fake address book, registered under the contacts authority so the drawer's queries
		// reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		openDrawer();

		chooseKind(R.id.drawer_contacts);
		// The contacts kind keeps the application adapter and asks for READ_CONTACTS before
		// showing anything.
		assertTrue(grid.getAdapter() instanceof ApplicationDrawerAdapter);

		ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
		assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), Arrays.asList(request.requestedPermissions));
		// The permission is granted in the shadow first, then the result is delivered to the
		// activity as the system would.
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED});
		idle();
		// The stored search category becomes 4 once the contacts kind has loaded.
		assertEquals(4, MetroRuntimeProperty.FILTER_SEARCH_CATEGORY.get().getInt());
		// The provider returns Bob before Ann, so this order shows the drawer sorts contacts by
		// name.
		assertEquals(Arrays.asList("Ann", "Bob"), titles());

		row("Bob").performLongClick();
		clickMenu(R.id.mainapp_popup_add);
		// A contact tile stores the contact's _ID: Bob's is "2".
		assertEquals(Arrays.asList("2"), pinned(Tile.TYPE_CONTACT));
	}

	@Test
	public void pinningAnAppAddsItsTileToTheHomeScreen() throws Exception {
		openDrawer();

		row("Mid").performLongClick();
		clickMenu(R.id.mainapp_popup_add);
		// An app tile stores its package name.
		assertEquals(Arrays.asList("org.example.mid"), pinned(Tile.TYPE_APP));

		assertShownOnHome("Mid");
	}

	@Test
	public void pinningAWidgetBindsItAndStoresAWidgetTile() throws Exception {
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		shadowOf(widgets).addInstalledProvider(clock());
		// With binding allowed, pinning binds the id straight away and no bind screen opens.
		shadowOf(widgets).setAllowedToBindAppWidgets(true);
		openDrawer();
		chooseKind(R.id.drawer_widgets);

		grid.getChildAt(0).performLongClick();
		clickMenu(R.id.mainapp_popup_add);
		List<String> pinned = pinned(Tile.TYPE_WIDGET);
		assertEquals(1, pinned.size());
		// A widget tile stores the widget id as text; looking the id up again proves it was bound
		// to the Clock provider.
		assertEquals("org.example.mid.Clock", widgets.getAppWidgetInfo(Integer.parseInt(pinned.get(0))).provider.getClassName());
	}

	@Test
	@Config(shadows = FreedIds.class)
	public void widgetsPinnedThroughTheBindAndConfigureScreensBecomeTiles() throws Exception {
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		AppWidgetProviderInfo clock = clock();
		clock.configure = new ComponentName("org.example.mid", "org.example.mid.ClockSetup");
		shadowOf(widgets).addInstalledProvider(clock);
		openDrawer();
		chooseKind(R.id.drawer_widgets);

		// the bind has to be confirmed, then the widget is configured
		Intent bind = pinClock(AppWidgetManager.ACTION_APPWIDGET_BIND);
		int id = bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		// Stands in for the user's consent by binding the id before the OK result arrives.
		shadowOf(widgets).bindAppWidgetId(id, clock.provider);
		shadowOf(home).receiveResult(bind, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		// Because the provider has a configure activity, an OK bind leads on to that screen for
		// the same id.
		Intent configure = shadowOf(home).getNextStartedActivity();
		assertEquals(clock.configure, configure.getComponent());
		assertEquals(id, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		shadowOf(home).receiveResult(configure, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		// The tile is stored only after the configure screen returns OK.
		assertEquals(Arrays.asList(String.valueOf(id)), pinned(Tile.TYPE_WIDGET));

		// The widget tile has no TextView, so homeScreen names it by its class.
		assertShownOnHome("WidgetTile");

		// a cancelled bind and a configure screen left by back store nothing and free their ids
		openDrawer();
		chooseKind(R.id.drawer_widgets);
		bind = pinClock(AppWidgetManager.ACTION_APPWIDGET_BIND);
		shadowOf(home).receiveResult(bind, Activity.RESULT_CANCELED, bind);
		// From here the id binds directly, so the next pin goes straight to the configure screen.
		shadowOf(widgets).setAllowedToBindAppWidgets(true);
		configure = pinClock(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		// Null data matches what a configure screen closed with back returns.
		shadowOf(home).receiveResult(configure, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList(bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1),
				configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)), FreedIds.freed);
		// Only the widget pinned earlier remains.
		assertEquals(1, pinned(Tile.TYPE_WIDGET).size());
	}

	@Test
	public void hiddenAppsStayOutOfTheDrawer() throws Exception {
		openDrawer();
		row("Alpha").performLongClick();
		clickMenu(R.id.mainapp_popup_hide);
		assertTrue(!titles().contains("Alpha"));

		openDrawer();
		// The freshly started drawer still leaves Alpha out, so the hidden state was stored rather
		// than kept in the view.
		assertEquals(Arrays.asList("Mid", "Zeta"), titles());
	}

	@Test
	public void drawerShowsAnAppInstalledWhileItIsOpen() throws Exception {
		openDrawer();
		install("org.example.beta", "Beta", 4000);
		// The broadcast is what tells the open drawer about the new package; install alone only
		// changes the package manager.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.beta")));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return titles().contains("Beta");
			}
		});
		// Beta is placed by name, between Alpha and Mid.
		assertEquals(Arrays.asList("Alpha", "Beta", "Mid", "Zeta"), titles());
	}

	/**
	 * A launchable app whose APK was last changed at the given time.
	 */
	private void install(String packageName, String label, long modified) throws Exception {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		// Registers an activity, labels it and stores it again so that the label is kept.
		ActivityInfo activity = pm.addActivityIfNotPresent(component);
		activity.nonLocalizedLabel = label;
		pm.addOrUpdateActivity(activity);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// The MAIN/LAUNCHER filter makes the app show up in launcher queries.
		pm.addIntentFilterForActivity(component, filter);
		File apk = File.createTempFile(packageName, ".apk");
		// File times are in milliseconds: 3000 becomes 3,000,000.
		apk.setLastModified(modified * 1000);
		// sourceDir points at the temp APK, so its file time is what orders the apps by
		// installation.
		pm.getInternalMutablePackageInfo(packageName).applicationInfo.sourceDir = apk.getPath();
	}

	/**
	 * A widget provider of the app Mid.
	 */
	private AppWidgetProviderInfo clock() throws Exception {
		AppWidgetProviderInfo widget = new AppWidgetProviderInfo();
		widget.provider = new ComponentName("org.example.mid", "org.example.mid.Clock");
		widget.providerInfo = new ActivityInfo();
		widget.providerInfo.nonLocalizedLabel = "Clock";
		// Requires installApps to have run; otherwise getApplicationInfo throws
		// NameNotFoundException.
		widget.providerInfo.applicationInfo = app.getPackageManager().getApplicationInfo("org.example.mid", 0);
		return widget;
	}

	/**
	 * Goes back to the home screen and checks that a tile there shows the title.
	 */
	private void assertShownOnHome(String title) {
		// Back leaves the drawer for the home screen.
		home.onBackPressed();
		idle();
		boolean shown = false;
		for (List<String> group : StartLauncher.homeScreen(home).values()) {
			// The title can be in any tile group.
			shown |= group.contains(title);
		}
		assertTrue(shown);
	}

	/**
	 * Pins the first widget of the drawer and returns the screen that it opens.
	 */
	private Intent pinClock(String action) {
		// Long-clicks the first attached row, which is Clock when it is the only widget.
		grid.getChildAt(0).performLongClick();
		clickMenu(R.id.mainapp_popup_add);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(action, started.getAction());
		return started;
	}

	/**
	 * The contents of the stored tiles of the given type.
	 */
	private List<String> pinned(long type) {
		List<String> pinned = new ArrayList<String>();
		for (MetroTileEntity tile : MetroDatabase.getDatabase(app).metroDao().getAllTiles()) {
			// Tiles keep the order the DAO returns them in; only their type and content are read.
			if (tile.toTile().getTType() == type) {
				pinned.add(tile.toTile().getTContent());
			}
		}
		return pinned;
	}

	private void openDrawer() throws Exception {
		// startHome marks onboarding as done, so the home activity opens directly.
		home = (MetroHomeActivity) StartLauncher.startHome();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting until the app list has loaded makes sure the drawer opens with every app
				// in it.
				return home.getApplications() != null;
			}
		});
		home.findViewById(R.id.metro_home_showappbutton).performClick();
		idle();
		grid = home.findViewById(R.id.home_fragment_appdrawer_grid);
	}

	private void chooseKind(int item) {
		// Tapping the kind button opens the popup whose items choose the kind.
		home.findViewById(R.id.main_drawer_start).performClick();
		clickMenu(item);
	}

	private void clickMenu(int item) {
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the menu's listener directly instead of showing the popup, then runs the work it
		// posted.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
		idle();
	}

	/**
	 * Types the text into the search field and waits until the drawer shows the expected titles.
	 */
	private void search(String text, final List<String> expected) throws Exception {
		((EditText) home.findViewById(R.id.drawer_edit_search)).setText(text);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(titles());
			}
		});
		// The criteria are stored exactly as typed, so "mI" keeps its mixed case.
		assertEquals(text, MetroRuntimeProperty.FILTER_SEARCH_CRITERIA.get().getString());
	}

	/**
	 * The titles of all items of the shown kind, in order.
	 */
	private List<String> titles() {
		RecyclerView.Adapter adapter = grid.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// Binds every position into a new holder, so items that are not attached to the grid
			// are counted too.
			RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			titles.add(((TextView) holder.itemView.findViewById(R.id.view_app_small_text)).getText().toString());
		}
		return titles;
	}

	private View row(String title) {
		// Only rows the grid has attached can be found and clicked here, unlike in titles.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View child = grid.getChildAt(i);
			if (title.equals(((TextView) child.findViewById(R.id.view_app_small_text)).getText().toString())) {
				return child;
			}
		}
		// Fails the test with the missing title's name instead of returning null.
		throw new AssertionError(title + " not shown");
	}

	private static void idle() {
		// Runs the tasks queued on the main looper that are due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// real time: the looper's clock stands still while the loader and the filter run
		long end = System.nanoTime() + 10000000000L;
		while (!condition.call() && System.nanoTime() < end) {
			idle();
			Thread.sleep(5);
		}
		// Checks once more, so a condition still false at the deadline fails the test.
		assertTrue(condition.call());
	}

	/**
	 * Records the widget ids that the launcher gives back to the system.
	 */
	@Implements(AppWidgetHost.class)
	public static class FreedIds extends ShadowAppWidgetHost {
		/**
		 * Static and never cleared. Only the test that uses this shadow through Config reads it.
		 */
		static List<Integer> freed = new ArrayList<Integer>();

		@Implementation
		protected void deleteAppWidgetId(int id) {
			// Only records the id; nothing is passed on to the host.
			freed.add(id);
		}
	}

	/**
	 * The address book: two contacts, given out of order.
	 */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Ignores the uri, projection, selection and sort, and always returns the same two
			// rows.
			MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
			// Bob has id "2" and a phone number. Ann, with id "1", is added after him.
			cursor.addRow(new Object[]{"2", "Bob", "1"});
			cursor.addRow(new Object[]{"1", "Ann", "0"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Nothing besides query is used; type lookups, inserts, deletes and updates do
			// nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
