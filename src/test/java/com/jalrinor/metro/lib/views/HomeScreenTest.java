/*
 * Robolectric tests that drive the launcher home's tiles the way a user would, then check both the
 * views and the rows stored through MetroDao. Before each test the database tables are cleared.
 * installApp registers fake apps in the shadow package manager, and usageAccess sets the
 * usage-stats app op. Each test starts the home with StartLauncher.startHome and finds tiles by
 * walking the decor view with collect. It acts through clicks, long-presses, app bar buttons or
 * drag events handed to CategoryAppGridView.onDrag, and runs posted work with idle before reading
 * results. The helpers tile, tiles, collect, idle and awaitPreferenceListener are package-visible,
 * so the other home tests can share them.
 */
package com.jalrinor.metro.lib.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.PreviewActivity;
import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.data.MetroDatabase;
import com.jalrinor.metro.lib.data.MetroTileEntity;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.tile.home.TileEntityTile;
import com.jalrinor.metro.lib.tile.home.WidgetTile;
import com.jalrinor.metro.lib.tiles.BasicApplicationTiles;
import com.jalrinor.metro.lib.utils.IntentChooser;
import com.jalrinor.metro.lib.views.general.SidebarView;
import com.jalrinor.metro.lib.views.home.CategoryAppGridView;
import com.jalrinor.metro10.launcher.StartLauncher;
import com.jalrinor.win8.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The tile jobs of the home screen, from the start: tap, preview, mark and the tile action bar,
 * drag, widget tiles and the favourites row.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Set before each test. dao, usageAccess and installApp all read it.
	 */
	private Application app;

	@Before
	public void freshInstall() {
		app = RuntimeEnvironment.getApplication();
		// Clearing every table keeps tile rows stored by one test from showing up in the next.
		MetroDatabase.getDatabase(app).clearAllTables();
	}

	@Test
	public void tapOnAFunctionTileStartsItsIntent() {
		installApp("org.example.browser", "http");
		// With exactly one http app and the preview off, the tap should start that app directly.
		MetroRuntimeProperty.SYSTEM_SHOWPREVIEW.get().setBoolean(false);
		Activity home = StartLauncher.startHome();

		tile(home, BasicApplicationTiles.Internet).performClick();

		assertEquals("org.example.browser", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void aFunctionTileWithSeveralMatchesOpensTheChooser() {
		// Two apps matching http make the tile start the chooser, which carries the wrapped VIEW
		// intent in EXTRA_INTENT.
		installApp("org.example.browser", "http");
		installApp("org.example.other", "http");
		MetroRuntimeProperty.SYSTEM_SHOWPREVIEW.get().setBoolean(false);
		Activity home = StartLauncher.startHome();

		tile(home, BasicApplicationTiles.Internet).performClick();

		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(IntentChooser.class.getName(), started.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, ((Intent) started.getParcelableExtra(IntentChooser.EXTRA_INTENT)).getAction());
	}

	/**
	 * Here the preview setting is left untouched. The tap starts only PreviewActivity with the
	 * tile's description, and the app launch follows once PREVIEW_DELAY has passed on the main
	 * looper.
	 */
	@Test
	public void withPreviewOnTheTileIsShownFirstThenLaunched() {
		installApp("org.example.browser", "http");
		Activity home = StartLauncher.startHome();

		tile(home, BasicApplicationTiles.Internet).performClick();
		Intent preview = shadowOf(home).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(BasicApplicationTiles.Internet.getDescription(home), preview.getStringExtra(PreviewActivity.TEXT));
		// Nothing else may be started before the preview runs out.
		assertNull(shadowOf(home).getNextStartedActivity());

		Activity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
		// Advancing the looper by exactly the preview delay runs the delayed launch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PreviewActivity.PREVIEW_DELAY));

		assertEquals("org.example.browser", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(shown.isFinishing());
	}

	@Test
	public void markingATileAndPressingLargerStoresAndShowsTheBiggerSize() {
		Activity home = StartLauncher.startHome();
		TileEntityTile internet = tile(home, BasicApplicationTiles.Internet);
		assertEquals(2, internet.getColumnCount());
		// The long-press comes only after the wait described on awaitPreferenceListener.
		awaitPreferenceListener();

		assertTrue(internet.performLongClick());
		// Marking stores the tile container's gid in TILE_MARKED.
		assertEquals(internet.getContainer().getGid().intValue(), MetroRuntimeProperty.TILE_MARKED.get().getInt());
		SidebarView bar = home.findViewById(R.id.main_appsettingsbar);
		assertTrue(bar.isShowing());
		bar.findViewById(R.id.appbar_larger).performClick();
		idle();

		// The stored size goes to 2 and the tile grows from 2 to 4 columns. The tile is looked up
		// again so that the check reads whatever tile the grid shows now.
		assertEquals(2L, (long) dao().getDataByGID(internet.getContainer().getGid()).getSize());
		assertEquals(4, tile(home, BasicApplicationTiles.Internet).getColumnCount());
	}

	@Test
	public void withDragLockedALongPressMarksNothing() {
		// With dragging locked, the long-press is not consumed, TILE_MARKED keeps -1 and the app
		// settings bar stays hidden.
		MetroRuntimeProperty.HOME_DRAG_LOCKED.get().setBoolean(true);
		Activity home = StartLauncher.startHome();

		assertFalse(tile(home, BasicApplicationTiles.Internet).performLongClick());

		assertEquals(-1, MetroRuntimeProperty.TILE_MARKED.get().getInt());
		assertFalse(((SidebarView) home.findViewById(R.id.main_appsettingsbar)).isShowing());
	}

	@Test
	public void unpinRemovesTheTileFromDatabaseAndView() {
		Activity home = StartLauncher.startHome();
		TileEntityTile maps = tile(home, BasicApplicationTiles.Maps);

		maps.performLongClick();
		home.findViewById(R.id.appbar_unpin).performClick();
		idle();

		// The row is gone and the tile is no longer found, while Store is still there, so only the
		// marked tile was removed.
		assertNull(dao().getDataByGID(maps.getContainer().getGid()));
		assertNull(tile(home, BasicApplicationTiles.Maps));
		assertTrue(tile(home, BasicApplicationTiles.Store) != null);
	}

	@Test
	public void aPickedColourIsStoredAndShown() {
		Activity home = StartLauncher.startHome();
		TileEntityTile mail = tile(home, BasicApplicationTiles.Mail);

		mail.performLongClick();
		home.findViewById(R.id.appbar_color).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) picker.findViewById(R.id.color_picker_hue)).setProgress(120);
		((SeekBar) picker.findViewById(R.id.color_picker_saturation)).setProgress(100);
		((SeekBar) picker.findViewById(R.id.color_picker_value)).setProgress(100);
		((SeekBar) picker.findViewById(R.id.color_picker_alpha)).setProgress(255);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		int green = 0xff00ff00;
		// The colour is stored as the decimal string of the signed int. 0xff00ff00 is -16711936,
		// so the stored text is "-16711936".
		assertEquals(String.valueOf(green), dao().getDataByGID(mail.getContainer().getGid()).getBackground());
		assertEquals(green, tile(home, BasicApplicationTiles.Mail).getTileColor());
		// Confirming the colour clears the mark back to -1.
		assertEquals(-1, MetroRuntimeProperty.TILE_MARKED.get().getInt());
	}

	@Test
	public void draggingATileStoresItsNewPlace() {
		Activity home = StartLauncher.startHome();
		TileEntityTile store = tile(home, BasicApplicationTiles.Store);
		TileEntityTile maps = tile(home, BasicApplicationTiles.Maps);
		CategoryAppGridView grid = (CategoryAppGridView) store.getParent();
		// The index Maps holds before the drag is where Store must end up.
		int target = maps.getIndex();

		assertTrue(store.performLongClick());
		// getLeft and getTop are relative to the grid, so this point is the centre of Maps in the
		// coordinates the grid's drag listener receives.
		float x = maps.getLeft() + maps.getWidth() / 2f;
		float y = maps.getTop() + maps.getHeight() / 2f;
		// The events come in the framework's order for one drag: started, location, drop, ended.
		// Each one carries the Store tile as its local state.
		drag(grid, DragEvent.ACTION_DRAG_STARTED, store, 0, 0);
		drag(grid, DragEvent.ACTION_DRAG_LOCATION, store, x, y);
		drag(grid, DragEvent.ACTION_DROP, store, x, y);
		drag(grid, DragEvent.ACTION_DRAG_ENDED, store, 0, 0);

		MetroTileEntity stored = dao().getDataByGID(store.getContainer().getGid());
		assertEquals(target, stored.getIndex().intValue());
		// After the home's update broadcast and an idle pass, the last check reads the tiles as
		// the home now shows them. Store must be at the target position in the walk order.
		home.sendBroadcast(new Intent("com.example.win8.home.update"));
		idle();
		assertEquals(BasicApplicationTiles.Store.name(), tiles(home).get(target).getContainer().getTContent());
	}

	@Test
	public void aRebuiltGridMeasuredAtTheSameSizeKeepsItsTilesInPlace() {
		Activity home = StartLauncher.startHome();
		TileEntityTile maps = tile(home, BasicApplicationTiles.Maps);
		CategoryAppGridView grid = (CategoryAppGridView) maps.getParent();
		int left = maps.getLeft();
		// Both measure specs are EXACTLY the grid's current size, so a grid measured at 720 by 400
		// is measured at 720 by 400 again after the rebuild.
		int width = View.MeasureSpec.makeMeasureSpec(grid.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
		int height = View.MeasureSpec.makeMeasureSpec(grid.getMeasuredHeight(), View.MeasureSpec.EXACTLY);
		grid.measure(width, height);

		// Rebuilding the children and laying them out at the same size must leave Maps at its old
		// left edge.
		grid.notifyDataSetChanged();
		grid.measure(width, height);
		grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());

		assertEquals(left, maps.getLeft());
	}

	@Test
	public void draggingATileIntoAnotherGroupStoresThatGroup() {
		Activity home = StartLauncher.startHome();
		List<CategoryAppGridView> grids = new ArrayList<CategoryAppGridView>();
		// Groups come in decor-walk order. The test needs at least two of them.
		collect(home.getWindow().getDecorView(), CategoryAppGridView.class, grids);
		CategoryAppGridView first = grids.get(0);
		CategoryAppGridView other = grids.get(1);
		// the last tile of its group, so no tile takes its place there
		TileEntityTile moved = (TileEntityTile) first.getChildAt(first.getChildCount() - 1);

		moved.performLongClick();
		// The framework delivers the drag ended event to every grid that took part, so the target
		// grid and then the source grid each receive one.
		drag(other, DragEvent.ACTION_DRAG_ENTERED, moved, 0, 0);
		drag(other, DragEvent.ACTION_DRAG_ENDED, moved, 0, 0);
		drag(first, DragEvent.ACTION_DRAG_ENDED, moved, 0, 0);

		assertEquals(other.getTileGroup().getGid(), dao().getDataByGID(moved.getContainer().getGid()).getGroupID());

		// the first group takes a tile in again
		TileEntityTile back = (TileEntityTile) other.getChildAt(0);
		back.performLongClick();
		drag(first, DragEvent.ACTION_DRAG_ENTERED, back, 0, 0);
		drag(first, DragEvent.ACTION_DRAG_ENDED, back, 0, 0);
		drag(other, DragEvent.ACTION_DRAG_ENDED, back, 0, 0);

		assertEquals(first.getTileGroup().getGid(), dao().getDataByGID(back.getContainer().getGid()).getGroupID());
	}

	@Test
	public void aWidgetTileHostsItsAppWidget() {
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
		provider.provider = new ComponentName("org.example.clock", "org.example.clock.ClockWidget");
		shadowOf(widgets).addInstalledProvider(provider);
		// The shadow manager lists one provider and allows binding, so the id allocated for the
		// launcher's host id can be bound to it.
		shadowOf(widgets).setAllowedToBindAppWidgets(true);
		int widgetId = new AppWidgetHost(app, MetroLauncherLibApplication.APPWIDGET_HOST_ID).allocateAppWidgetId();
		widgets.bindAppWidgetIdIfAllowed(widgetId, provider.provider);
		// Each test starts from empty tables, so the groups that getAllGroups reads exist only
		// once this first start of the home has run.
		StartLauncher.startHome();
		MetroTileEntity entity = new MetroTileEntity();
		entity.setType((long) Tile.TYPE_WIDGET);
		// A widget tile's content is the app widget id as a decimal string.
		entity.setContent(String.valueOf(widgetId));
		entity.setSize(2L);
		entity.setGroupID(dao().getAllGroups().get(0).getId());
		dao().addData(entity);

		// A second start is needed for the home to load the tile stored after the first one.
		Activity home = StartLauncher.startHome();

		List<WidgetTile> shown = new ArrayList<WidgetTile>();
		collect(home.getWindow().getDecorView(), WidgetTile.class, shown);
		assertEquals(1, shown.size());
		assertEquals(widgetId, shown.get(0).getHostView().getAppWidgetId());
		assertEquals(provider.provider, shown.get(0).getProviderInfo().provider);
		// The host view must be placed inside the widget tile itself.
		assertEquals(shown.get(0), shown.get(0).getHostView().getParent());
	}

	@Test
	public void tapOnAStoredShortcutTileStartsItsIntent() {
		StartLauncher.startHome();
		MetroTileEntity entity = new MetroTileEntity();
		entity.setType((long) Tile.TYPE_SHORTCUT);
		// Shortcut content is the action, a semicolon, and the component as "package/class".
		entity.setContent(Intent.ACTION_VIEW + ";org.example.browser/org.example.browser.Main");
		entity.setSize(1L);
		entity.setGroupID(dao().getAllGroups().get(0).getId());
		dao().addData(entity);
		Activity home = StartLauncher.startHome();

		// Clicks every shortcut-type tile. The database holds only the one stored above.
		for (TileEntityTile tile : tiles(home)) {
			if (tile.getContainer().getTType() == Tile.TYPE_SHORTCUT) {
				tile.performClick();
			}
		}
		idle();

		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(new ComponentName("org.example.browser", "org.example.browser.Main"), started.getComponent());
	}

	@Test
	public void closingTheHomeScreenReleasesItsPropertyListeners() {
		MetroRuntimeProperty.ONBOARDING_COMPLETE.get().setBoolean(true);
		MetroRuntimeProperty[] properties = {MetroRuntimeProperty.TILE_MARKED, MetroRuntimeProperty.COLOR_UPDATE};
		List<List<IObjectChangeListener>> added = new ArrayList<List<IObjectChangeListener>>();
		for (MetroRuntimeProperty property : properties) {
			added.add(new ArrayList<IObjectChangeListener>(property.get().getEventListeners()));
		}
		// Only listeners added while the home was set up are examined. The ones present before are
		// subtracted per property.
		ActivityController<MetroHomeActivity> home = Robolectric.buildActivity(MetroHomeActivity.class, StartLauncher.homeIntent()).setup();
		for (int i = 0; i < properties.length; i++) {
			List<IObjectChangeListener> now = new ArrayList<IObjectChangeListener>(properties[i].get().getEventListeners());
			now.removeAll(added.get(i));
			added.set(i, now);
			// Each property must gain a listener whose class is nested in MetroHomeActivity.
			assertTrue(ownListener(now));
		}

		home.pause().stop().destroy();

		for (int i = 0; i < properties.length; i++) {
			// This keeps the home's listeners that are still registered after destroy. None of
			// them may remain.
			added.get(i).retainAll(new ArrayList<IObjectChangeListener>(properties[i].get().getEventListeners()));
			assertFalse(ownListener(added.get(i)));
		}
	}

	@Test
	public void withUsageAccessTheFavouritesListRecentlyUsedApps() {
		installApp("org.example.browser", "http");
		// Usage access is allowed and one stat shows the browser used a second ago.
		usageAccess(AppOpsManager.MODE_ALLOWED);
		UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
		long now = System.currentTimeMillis();
		shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder
				.newBuilder().setPackageName("org.example.browser").setFirstTimeStamp(now - 5000)
				.setLastTimeStamp(now).setLastTimeUsed(now - 1000).build());

		Activity home = StartLauncher.startHome();

		assertEquals(View.VISIBLE, home.findViewById(R.id.main_content_favourite_container).getVisibility());
		RecyclerView list = home.findViewById(R.id.main_content_favourite);
		// Two items: the separator at position 0 and the browser at position 1, whose tap opens
		// the preview.
		assertEquals(2, list.getAdapter().getItemCount());
		list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.favourite_container).performClick();
		assertEquals(PreviewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theFavouritesListTheElevenLatestAppsOnceEach() {
		usageAccess(AppOpsManager.MODE_ALLOWED);
		UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
		long now = System.currentTimeMillis();
		long day = 24 * 60 * 60 * 1000L;
		// app 0 was used today and yesterday, app i last i days and an hour ago
		long[] used = new long[13];
		String[] apps = new String[13];
		for (int i = 0; i < 12; i++) {
			apps[i] = "org.example.app" + i;
			installApp(apps[i], "app" + i);
			used[i] = now - i * day - 60 * 60 * 1000L;
		}
		apps[12] = apps[0];
		used[0] = now - 60 * 1000L;
		used[12] = now - day;
		for (int i = 0; i < 13; i++) {
			shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder
					.newBuilder().setPackageName(apps[i]).setFirstTimeStamp(used[i] - 1000)
					.setLastTimeStamp(used[i]).setLastTimeUsed(used[i]).build());
		}

		Activity home = StartLauncher.startHome();

		RecyclerView list = home.findViewById(R.id.main_content_favourite);
		@SuppressWarnings("unchecked")
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
		// Twelve items are the separator plus eleven apps. App 0 appears once, and app 11, the
		// oldest at eleven days, is left out.
		assertEquals(12, adapter.getItemCount());
		// one holder, recycled from the separator to the app rows
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
		adapter.bindViewHolder(holder, 0);
		for (int i = 1; i < 12; i++) {
			adapter.bindViewHolder(holder, i);
			assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.favourite_container).getVisibility());
			// With no labels set, rows show the activity class name, newest first: row 1 is
			// "org.example.app0.Main".
			assertEquals(apps[i - 1] + ".Main", ((TextView) holder.itemView.findViewById(R.id.favourite_text)).getText().toString());
		}
	}

	@Test
	public void withoutUsageAccessOrRecentAppsTheFavouritesAreHidden() {
		usageAccess(AppOpsManager.MODE_IGNORED);

		Activity home = StartLauncher.startHome();

		// Without usage access the favourites are hidden.
		assertEquals(View.GONE, home.findViewById(R.id.main_content_favourite_container).getVisibility());

		usageAccess(AppOpsManager.MODE_ALLOWED);
		// With access but no recorded usage, they stay hidden.
		home = StartLauncher.startHome();
		assertEquals(View.GONE, home.findViewById(R.id.main_content_favourite_container).getVisibility());
	}

	/**
	 * True when any non-null listener's class is declared inside MetroHomeActivity, such as an
	 * inner or anonymous class.
	 */
	private static boolean ownListener(List<IObjectChangeListener> listeners) {
		for (IObjectChangeListener listener : listeners) {
			if (listener != null && listener.getClass().getEnclosingClass() == MetroHomeActivity.class) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first tile, in walk order, whose content is the enum constant's name, or null
	 * when none matches.
	 */
	static TileEntityTile tile(Activity home, BasicApplicationTiles function) {
		for (TileEntityTile tile : tiles(home)) {
			if (function.name().equals(tile.getContainer().getTContent())) {
				return tile;
			}
		}
		return null;
	}

	static List<TileEntityTile> tiles(Activity home) {
		List<TileEntityTile> tiles = new ArrayList<TileEntityTile>();
		collect(home.getWindow().getDecorView(), TileEntityTile.class, tiles);
		return tiles;
	}

	/**
	 * A depth-first walk in tree order. It does not descend into a view that matches, so matches
	 * nested inside a match are not collected.
	 */
	static <T> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	/**
	 * The application hooks its preference listener, which reports a changed mark to the home
	 * screen, one second after it starts; a user's first long-press comes later than that.
	 */
	static void awaitPreferenceListener() {
		try {
			// Waits 2000 ms of real time, twice the delay the doc above names. An interrupt is
			// rethrown unchecked.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	static void idle() {
		// Runs the main-looper tasks that are already due. Delayed tasks need idleFor, as the
		// preview test uses.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MetroDao dao() {
		// Looked up on each call, so it uses whatever database instance the app currently returns.
		return MetroDatabase.getDatabase(app).metroDao();
	}

	/**
	 * Hands a drag event to the grid as the framework does, through its drag listener.
	 */
	private static void drag(CategoryAppGridView grid, int action, View tile, float x, float y) {
		// The tile goes in as local state, just as a started drag carries its view.
		grid.onDrag(grid, DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setLocalState(tile).build());
	}

	private void usageAccess(int mode) {
		AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
		// Sets the usage-stats app op for this process's uid and package. MODE_IGNORED stands for
		// access not granted.
		shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
	}

	/**
	 * An installed app with a launcher activity that also opens links of the given scheme.
	 */
	private void installApp(String packageName, String scheme) {
		// The package name plus ".Main" is also the text the favourites rows show when no label is
		// set.
		ComponentName activity = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, main);
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		// CATEGORY_DEFAULT lets implicit VIEW intents with this scheme resolve to the app.
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.addDataScheme(scheme);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, view);
	}
}
