/*
 * Holds only fixed string values for analytics reporting, grouped by prefix into screen names,
 * event categories, event actions, detail values, event labels and sort orders. There are no
 * methods or state; a class can implement the interface to use the names unqualified, or refer to
 * them as IMetroAnalyticsConstants.NAME. Each field is a compile-time constant, so its value is
 * inlined into callers when they compile, and changing a string means recompiling those callers
 * too.
 */
package com.jalrinor.metro.lib.analytics;

/**
 *
 * Analytics screen and event constants
 *
 */
public interface IMetroAnalyticsConstants {

	/**
	 * Screen names; the values are the exact strings reported, so changing a value changes what
	 * appears in collected data while the field name stays the same.
	 */
	public static final String ANALYTICS_SCREEN_HOME = "Home";
	public static final String ANALYTICS_SCREEN_WEATHER = "Weather";
	public static final String ANALYTICS_SCREEN_DESKTOP = "Desktop";
	public static final String ANALYTICS_SCREEN_APPS = "Apps";
	public static final String ANALYTICS_SCREEN_PREVIEW = "Preview";
	public static final String ANALYTICS_SCREEN_SETTINGS = "Settings";
	public static final String ANALYTICS_SCREEN_PREFERENCE_THEMES = "Themes";
	public static final String ANALYTICS_SCREEN_PREFERENCE_COLORS = "Colors";
	public static final String ANALYTICS_SCREEN_PREFERENCE_HOMESCREEN = "Homescreen";
	/**
	 * Same value as ANALYTICS_SCREEN_WEATHER, so the weather screen and the weather preference
	 * screen report under the one string "Weather".
	 */
	public static final String ANALYTICS_SCREEN_PREFERENCE_WEATHER = "Weather";
	public static final String ANALYTICS_SCREEN_PREFERENCE_WATCH = "Watch";
	public static final String ANALYTICS_SCREEN_PREFERENCE_SYSTEM = "System";
	public static final String ANALYTICS_SCREEN_PREFERENCE_ABOUT = "About";
	public static final String ANALYTICS_SCREEN_PREFERENCE_RESET = "Reset";
	public static final String ANALYTICS_SCREEN_PREFERENCE_RESTART = "Restart";

	/**
	 * The strings do not carry their group, so category "Home" and ANALYTICS_SCREEN_HOME have the
	 * same text and cannot be told apart by value alone.
	 */
	public static final String ANALYTICS_CATEGORY_HOME = "Home";
	public static final String ANALYTICS_CATEGORY_TILE = "Tile";
	public static final String ANALYTICS_CATEGORY_DRAWER = "Drawer";
	public static final String ANALYTICS_CATEGORY_DRAWER_DETAIL = "Drawer Detail";
	public static final String ANALYTICS_CATEGORY_PIN = "Pin";
	public static final String ANALYTICS_CATEGORY_APPSETTINGS = "Appsettings";
	public static final String ANALYTICS_CATEGORY_THEME = "Theme";
	public static final String ANALYTICS_CATEGORY_LICENSE = "License";
	public static final String ANALYTICS_CATEGORY_LOGIN = "Login";
	public static final String ANALYTICS_CATEGORY_CHARMBAR = "Charmbar";
	public static final String ANALYTICS_CATEGORY_SIDEBAR = "Sidebar";

	/**
	 * Action values; several repeat strings from other groups, for example "Settings" in
	 * ANALYTICS_ACTION_CHARMBAR_SETTINGS, ANALYTICS_SCREEN_SETTINGS and
	 * ANALYTICS_LABEL_ACCOUNT_SETTINGS.
	 */
	public static final String ANALYTICS_ACTION_SWITCH_MODE = "SwitchMode";
	public static final String ANALYTICS_ACTION_FUNCTION = "Function";
	public static final String ANALYTICS_ACTION_LIVETILE = "Livetile";
	public static final String ANALYTICS_ACTION_APP = "App";
	public static final String ANALYTICS_ACTION_WIDGET = "Widget";
	public static final String ANALYTICS_ACTION_SHORTCUT = "Shortcut";
	public static final String ANALYTICS_ACTION_DETAIL = "Detail";
	public static final String ANALYTICS_ACTION_SHOW = "Show";
	public static final String ANALYTICS_ACTION_HIDE = "Hide";
	public static final String ANALYTICS_ACTION_SORT = "Sort";
	public static final String ANALYTICS_ACTION_SETTINGS_UNPIN = "Unpin";
	public static final String ANALYTICS_ACTION_WATCH = "Watch";
	public static final String ANALYTICS_ACTION_SETTINGS_INFO = "Info";
	public static final String ANALYTICS_ACTION_APPLY = "Apply";
	public static final String ANALYTICS_ACTION_APPLY_FONT = "Font";
	public static final String ANALYTICS_ACTION_APPLY_WALLPAPER = "Wallpaper";
	public static final String ANALYTICS_ACTION_ACCOUNT = "Account";
	public static final String ANALYTICS_ACTION_SETTINGS_LARGER = "Larger";
	public static final String ANALYTICS_ACTION_SETTINGS_SMALLER = "Smaller";
	public static final String ANALYTICS_ACTION_SETTINGS_COLOR = "Color";
	public static final String ANALYTICS_ACTION_CONTACT = "Contact";
	public static final String ANALYTICS_ACTION_LICENSED = "Licensed";
	/**
	 * Unlike most values this one contains a space, as do "Drawer Detail", "Change Wallpaper" and
	 * "Restore Wallpaper".
	 */
	public static final String ANALYTICS_ACTION_NOT_LICENSED = "Not licensed";
	public static final String ANALYTICS_ACTION_LOGIN_GOOGLE = "Google";
	public static final String ANALYTICS_ACTION_LOGIN_FACEBOOK = "Facebook";
	public static final String ANALYTICS_ACTION_LOGIN_TWITTER = "Twitter";
	public static final String ANALYTICS_ACTION_LOGIN_SKIP = "Skip";
	public static final String ANALYTICS_ACTION_CHARMBAR_START = "Start";
	public static final String ANALYTICS_ACTION_CHARMBAR_SEARCH = "Search";
	public static final String ANALYTICS_ACTION_CHARMBAR_DEVICES = "Devices";
	public static final String ANALYTICS_ACTION_CHARMBAR_SHARE = "Share";
	public static final String ANALYTICS_ACTION_CHARMBAR_SETTINGS = "Settings";

	/**
	 * Detail values repeat other strings: "Hide" and "Info" match ANALYTICS_ACTION_HIDE and
	 * ANALYTICS_ACTION_SETTINGS_INFO, and "Pin" matches ANALYTICS_CATEGORY_PIN.
	 */
	public static final String ANALYTICS_DETAIL_HIDE = "Hide";
	public static final String ANALYTICS_DETAIL_INFO = "Info";
	public static final String ANALYTICS_DETAIL_REMOVE = "Remove";
	public static final String ANALYTICS_DETAIL_PIN = "Pin";

	/**
	 * The two mode labels are "Appdrawer" and "Homescreen"; the latter equals
	 * ANALYTICS_SCREEN_PREFERENCE_HOMESCREEN.
	 */
	public static final String ANALYTICS_LABEL_MODE_APP = "Appdrawer";
	public static final String ANALYTICS_LABEL_MODE_HOME = "Homescreen";
	public static final String ANALYTICS_LABEL_ACCOUNT_PICTURE = "Picture";
	public static final String ANALYTICS_LABEL_ACCOUNT_WALLPAPER = "Change Wallpaper";
	public static final String ANALYTICS_LABEL_ACCOUNT_RESTORE_WALLPAPER = "Restore Wallpaper";
	public static final String ANALYTICS_LABEL_ACCOUNT_COMMUNITY = "Community";
	public static final String ANALYTICS_LABEL_ACCOUNT_SETTINGS = "Settings";
	public static final String ANALYTICS_LABEL_CHARMBAR = "Charmbar";
	public static final String ANALYTICS_LABEL_SETTINGSBAR = "Settingsbar";
	public static final String ANALYTICS_LABEL_SEARCHBAR = "Searchbar";

	/**
	 * Sort order names, one each for ordering by name, date and usage.
	 */
	public static final String ANALYTICS_SORT_NAME = "Name";
	public static final String ANALYTICS_SORT_DATE = "Date";
	public static final String ANALYTICS_SORT_USAGE = "Usage";
}
