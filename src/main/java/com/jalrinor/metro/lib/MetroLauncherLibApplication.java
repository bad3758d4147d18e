package com.jalrinor.metro.lib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.jalrinor.basic.binding.Property;
import com.jalrinor.firebase.FirebaseRuntimeProperty;
import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.network.entity.ObjectChangeEvent;
import com.jalrinor.basic.network.sqllite.SQLTableException;
import com.jalrinor.basic.registry.InjectionRegistry;
import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.EmailUncaughtExceptionHandler;
import com.jalrinor.gui.analytics.AnalyticsAdapter;
import com.jalrinor.gui.analytics.IAnalyticsApplication;
import com.jalrinor.basic.analytics.TrackerName;
import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.gui.utils.VersionUtils;
import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.data.MetroDatabase;
import com.jalrinor.metro.lib.data.MetroSQLDataSource;
import com.jalrinor.metro.lib.launcher.IconCache;
import com.jalrinor.metro.lib.license.WinVersionUtils;
import com.jalrinor.metro.lib.overview.CharmBarOverlayService;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.theme.AbstractTheme;
import com.jalrinor.metro.lib.theme.ThemeUtils;
import com.gardabex.win8.lib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main App implementation for MetroLauncher.
 * <p>
 * Contains the database related stuff as well as some static values for basic
 * tasks. It also supports an alternative theme.
 * </p>
 */
public class MetroLauncherLibApplication extends Application implements
		IAnalyticsApplication {

	private static final String TAG = "MetroApplication";

	/**
	 * Constant: the maximum tiles.
	 */
	public static final int MAX_TILES = 100;

	/** Intent for picking a widget. */
	public static final String HOME_PICK_WIDGET = "com.gardabex.win8.home.widget";

	/**
	 * Package for advertisement unlocks.
	 */
	public static final String ADVERTISMENT_UNLOCK_PACKAGE = "com.gardabex.win8.unlock";
	
	/**
	 * Constant for the camera used as drawer tile.
	 */
	public final static int CAMERA_RESULT_ID = 3;

	/** Result for weather activation. */
	public final static int WEATHER_REQUEST = 8;

	/**
	 * Result from the picture dialog. 
	 * */
	public final static int SELECT_PICTURE = 7;

	/** Package of the weather plugin. */
	public static final String WEATHER_PLUGIN_PACKAGE = "com.gardabex.win8.launcher.weather";

	/** Package of the basic weather feed. */
	public static final String WEATHER_BASIC_PACKAGE = "com.gardabex.basic.weather";

	public final static int REQUEST_PICK_APPWIDGET = 4;

	/**
	 * Consecutive host ids 0x7FF (2047) and 0x800 (2048). They must differ from each other and
	 * from APPWIDGET_HOST_ID (1202), because each host id owns its own set of widgets.
	 */
	public static final int HOME_APPWIDGET_HOST_ID = 0x000007FF;
	public static final int APPS_APPWIDGET_HOST_ID = 0x00000800;

	public static final int REQUEST_CREATE_APPWIDGET = 5;

	public static final int REQUEST_BIND_APPWIDGET = 6;

	/**
	 * Host id for the widget.
	 */
	public static final int APPWIDGET_HOST_ID = 1202;

	public final static int ADD_REQUEST = 9;

	/**
	 * This is the intent telling to update a live tile.
	 */
	public static final String HOME_UPDATE_INTENT = "com.gardabex.win8.home.update";

	/**
	 * This is the intent telling to update a live tile in the drawer.
	 */
	public static final String DRAWER_UPDATE_INTENT = "com.gardabex.win8.drawer.update";

	/**
	 * Update search during background update
	 */
	public static final String APPS_SEARCH_UPDATE = "com.gardabex.win8.apps.search";

	public static final String ACTIVITY_RESULT_BROADCAST = "com.gardabex.win8.context.result";

	/**
	 * Broadcast Intent for dragging finish.
	 */
	public static final String DRAG_FINISH_BROADCAST = "com.gardabex.win8.context.drag";

	private static boolean sIsScreenLarge;
	private static float sScreenDensity;
	
	private List<Integer> colors;
	/*
	 * Datasource for the tile only information
	 */
	private MetroSQLDataSource dataSource;

	private IconCache iconCache;

	private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener;
	private IObjectChangeListener tileListener;
	private IObjectChangeListener charmListener;

	private AbstractTheme launcherTheme;

	public AbstractTheme getLauncherTheme() {
		return launcherTheme;
	}

	/**
	 * The app icons are read again from the new theme when they are next needed.
	 */
	public void setLauncherTheme(AbstractTheme launcherTheme) {
		this.launcherTheme = launcherTheme;
		if (iconCache != null) {
			iconCache.flush();
		}
	}
	/**
	 * Built lazily on first use. The preference listener replaces the list on later changes, so
	 * callers holding an earlier list keep its old values.
	 */
	public synchronized List<Integer> getColors() {
	    if(colors == null) {
		updateColors();
	    }
	    return colors;
	}
	/**
	 * Collects every Integer preference whose key starts with "color_", except the system and text
	 * colors. Values of other types are skipped, and the order is whatever the preferences map
	 * yields.
	 */
	protected void updateColors() {
	    colors = new ArrayList<Integer>();
	    Map<String, ?> preferences = MetroRuntimeProperty.getPreferences(this).getAll();
	    for(Map.Entry<String, ?> entry:preferences.entrySet()) {
		String key = entry.getKey();
		if(key.startsWith("color_") && !key.startsWith(MetroRuntimeProperty.SYSTEM_COLOR.getKey()) && !key.startsWith(MetroRuntimeProperty.TEXT_COLOR.getKey())) {
		    if(entry.getValue() instanceof Integer) {
			colors.add((Integer) entry.getValue());
		    }
		}
	    }
	}

	/**
	 * Must run before any MetroRuntimeProperty is read, since this is where each property gets its
	 * context and its default value.
	 */
	protected void initRuntimeProperties() {
		// run enum values of properties and apply default value;
		MetroRuntimeProperty[] properties = MetroRuntimeProperty.values();
		for (MetroRuntimeProperty runtimeProperty : properties) {
			Property property = runtimeProperty.get();
			property.setContext(this);
			property.applyDefaultValue();
		}
		for (FirebaseRuntimeProperty firebaseProperty : FirebaseRuntimeProperty.values()) {
			firebaseProperty.get().setContext(this);
			firebaseProperty.get().applyDefaultValue();
		}
		// Overwrites the picture path with the localized quick-camera string on every start.
		MetroRuntimeProperty.OTHER_PICTUREPATH.get().setString(getString(R.string.quick_camera));
	}
	

	/**
	 * Creates the application and opens the datasource.
	 */
	@Override
	public void onCreate() {
		// Runs before super.onCreate() so properties already have a context when the rest of
		// startup reads them.
		initRuntimeProperties();
		// The email crash handler is installed only for debug-signed builds that are not running
		// on a TV device.
		if (ApplicationUtils.isDebugKeystore(this) && !ApplicationUtils.isTVDevice(this)) {
			Thread.setDefaultUncaughtExceptionHandler(new EmailUncaughtExceptionHandler(this));
		}
		// From here on, lookups of VersionUtils through the registry yield WinVersionUtils.
		InjectionRegistry.get().registerClass(VersionUtils.class, WinVersionUtils.class);	 
		
		// Debug
		Log.v(TAG, "Application created");
		super.onCreate();
		// The Room database behind the datasource opens on its first query.
		getDatasource();

		// determine the screen density
		sScreenDensity = getResources().getDisplayMetrics().density;
		sIsScreenLarge = (getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

		// Runs on a daemon timer thread, one second after start. Preference changes made before
		// then reach no listener from this class.
		Timer myTimer = new Timer("MyTimer", true);
		myTimer.schedule(new InitialiseTask(), 1000);

		// Support a theme during launch
		String packageName = MetroRuntimeProperty.THEME_PACKAGE.get().getString();
		String name = MetroRuntimeProperty.THEME_NAME.get().getString();
		String type = MetroRuntimeProperty.THEME_TYPE.get().getString();
		// An empty package means no custom theme. Any error while loading is only logged, and
		// launcherTheme then keeps its previous value.
		if (!TextUtils.isEmpty(packageName)) {
			try {
				AbstractTheme theme = ThemeUtils.createTheme(this, name, type, packageName);
				theme.loadAppFilter();
				setLauncherTheme(theme);
			} catch (Throwable t) {
				Log.e(TAG, t.getMessage(), t);
			}

		}

	}

	/**
	 * Runs once, on the timer thread rather than the main thread.
	 */
	private class InitialiseTask extends TimerTask {

		public void run() {

			initPreferenceListeners();
			WinVersionUtils.showCustomValueServiceIfNeeded(getApplicationContext());				

		}

	}

	/**
	 * Created and initialised on first call; synchronized so concurrent first calls share one
	 * instance.
	 */
	public synchronized MetroSQLDataSource getDatasource() {
		if (dataSource == null) {
			dataSource = new MetroSQLDataSource(this);
		}
		return dataSource;
	}

	/**
	 * The DAO of the shared Room database "metro.db" that holds the tiles, groups and app rows.
	 */
	public MetroDao getDao() {
		return MetroDatabase.getDatabase(this).metroDao();
	}

	/**
	 * Created on first call; the home and drawer screens share it with the launcher model.
	 */
	public synchronized IconCache getIconCache() {
		if (iconCache == null) {
			iconCache = new IconCache(this);
		}
		return iconCache;
	}
	
	public MetroSQLDataSource getMetroDatasource() {
	    return getDatasource();
	}
	@Deprecated
	protected void performInitialTileCreation() {		
		try {
			getMetroDatasource().initData();
		} catch (SQLTableException e) {
			LogHelper.e(TAG, e.getMessage(), e);
		}
		
	}

	protected void initPreferenceListeners() {
		onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

			@Override
			public void onSharedPreferenceChanged(
					SharedPreferences sharedPreferences, String key) {
				
				// Tile keys are ignored entirely: no color rebuild and no property notification.
				if (key.startsWith("tile_")) {
					return;
				}
				// Colors are rebuilt on every non-tile change, not only when a color key changes.
				updateColors();
				if(key.startsWith("color_")) {
				    MetroRuntimeProperty.COLOR_UPDATE.notifyListeners();
				}
				// Only the first property whose key equals the changed key is notified.
				for(MetroRuntimeProperty property:MetroRuntimeProperty.values()) {
					if(property.getKey().equals(key)) {
						property.notifyListeners(key);
						break;
					}
				}

				WinVersionUtils.showCustomValueServiceIfNeeded(getApplicationContext());
			}
		};
		// The listener is also kept in a field, because SharedPreferences holds registered
		// listeners only weakly and could otherwise drop it.
		MetroRuntimeProperty.getPreferences(this)
				.registerOnSharedPreferenceChangeListener(
						onSharedPreferenceChangeListener);
	    
		charmListener = new IObjectChangeListener() {
			
			@Override
			public void onChange(ObjectChangeEvent e) {
				Intent overlayIntent = new Intent(getApplicationContext(), CharmBarOverlayService.class);				
				// Starts or stops the overlay service to match SYSTEM_OVERLAY each time that
				// property changes.
				if (MetroRuntimeProperty.SYSTEM_OVERLAY.getBoolean() == true) {
					startService(overlayIntent);
				} else {
					stopService(overlayIntent);
				}					
			}
		};

		MetroRuntimeProperty.SYSTEM_OVERLAY.addListener(charmListener);
	}



	public void switchLanguage(String language_code) {		
		Resources res = this.getResources();
		// Change locale settings in the app.
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// The code is lower-cased first, e.g. "DE" becomes locale "de".
		conf.locale = new Locale(language_code.toLowerCase());
		res.updateConfiguration(conf, dm);
	}


	/**
	 * Flag indicating if the app is running on a large screen (i.e. tablet).
	 * 
	 * @return True if the screen size for the the application is large
	 */
	public static boolean isScreenLarge() {
		return sIsScreenLarge;
		
	}
	
	/**
	 * Get the screen orientation.
	 *
	 * @param context
	 * 			the context
	 * @return true, if the screen is in landscape orientation
	 */
	@SuppressWarnings("deprecation")
	public static boolean isScreenLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;				
	}

	/**
	 * Returns the screen density.
	 * 
	 * @return Screen density.
	 */
	public static float getScreenDensity() {
		return sScreenDensity;
	}



	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public synchronized Tracker getTracker(TrackerName trackerId) {
		// One tracker per TrackerName, created on first request and reused afterwards.
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			String propertyID = getString(R.string.analytics_id);
			// When the analytics_id resource is empty, the id comes from the injected
			// AnalyticsAdapter instead.
			if (TextUtils.isEmpty(propertyID)) {
				AnalyticsAdapter analyticsAdapter = InjectionRegistry.get()
						.getInstance(AnalyticsAdapter.class);					
				propertyID = analyticsAdapter.getAnalyticsID();
			}
			

			Tracker t = null;
			// APP_TRACKER uses the property id, GLOBAL_TRACKER the debug profile, and any other
			// name the release profile.
			if (trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker(propertyID);
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				t = analytics.newTracker(R.xml.analytics_debug);
			} else {
				t = analytics.newTracker(R.xml.analytics_release);
			}

			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}
	


	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();


}
