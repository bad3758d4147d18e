/*
 * Defines each launcher setting as an enum constant that wraps one typed Property, built from a
 * preference key and a default, and forwards reads, writes and listener calls to it. The compiler
 * picks the constructor from the Java type of the default, so the literal decides how the value is
 * stored. Static helpers work across all constants: resetting everything to defaults, deleting
 * stored default-tile entries straight from the shared preferences, and checking or resetting user
 * settings while skipping the excluded list and every key starting with "color".
 */
package com.jalrinor.metro.lib.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jalrinor.basic.binding.BooleanProperty;
import com.jalrinor.basic.binding.FloatProperty;
import com.jalrinor.basic.binding.IntegerProperty;
import com.jalrinor.basic.binding.LongProperty;
import com.jalrinor.basic.binding.Property;
import com.jalrinor.basic.binding.StringProperty;
import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.network.entity.ObjectUtils;
import com.jalrinor.metro.lib.views.general.CharmBar;
import com.jalrinor.metro.lib.views.general.WinWatch;
import com.gardabex.basic.weather.bean.Temperature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public enum MetroRuntimeProperty{
    // TILE SETTINGS
    COLOR_UPDATE("update_color",true),
    TILES_UPDATE("update_tiles", false),
    /**
     * The default is the int 1, so this entry is an IntegerProperty, not a boolean flag.
     */
    TILES_DRAG_FINISHED("drag_finished",1),
    FILTER_SEARCH_CRITERIA("appsearch_text",""),
    FILTER_SEARCH_CATEGORY("appsearch_category",0),
    
    SHOW_RESET_BUY_DIALOG("buy_premium", false),
    
    @Deprecated
    FIRST_START("first_start", true),
    DRAG_ACTIVE("drag_active", false),
    
    /**
     * Hex literals like 0xffe96323 exceed Integer.MAX_VALUE, so they compile to negative ints and
     * select the Integer constructor. Their keys start with "color", which keeps them out of
     * containsCustomValues and resetCustomValues.
     */
    TILE_COLOR1("color_tile1",0xffe96323),
    TILE_COLOR2("color_tile2",0xff1ba1e2),
    TILE_COLOR3("color_tile3",0xffbc1d49),
    TILE_COLOR4("color_tile4",0xff339933),
    TILE_COLOR5("color_tile5",0xffa05000),
    TILE_COLOR6("color_tile6",0xff8cbf26),
    TILE_COLOR7("color_tile7",0xff00aba9),
    TILE_COLOR8("color_tile8",0xffff0097),
    TILE_COLOR9("color_tile9",0xffa200ff),
    TILE_COLOR10("color_tile10",0xffd9532c),
    
    CATEGORY_SHOW_GROUPNAME("category_groupname", true),
    CATEGORY_MAX_ROWS("category_maxrows",6),
    
    TILE_GRADIENT_COLOR("color_gradient", true),
    SYSTEM_COLOR("color_system",0xff175c1d),
    TEXT_COLOR("color_text",0xffffffff),
    
    //   TILE PREFIX AND COLOR PREFIX MORE BELOW
    
    
    // DEFAULT TILES (CALENDER, PHONE,...)
    BASIC_KALENDER("basic_calendar", true),
    BASIC_MAIL("basic_mail", true),
    BASIC_CONTACTS("basic_contacts", true),
    BASIC_MESSAGES("basic_messages", true),
    BASIC_PHONE("basic_phone", true),
    BASIC_WEATHER("basic_weather", true),
    BASIC_SETTINGS("basic_settings", true),
    BASIC_MAPS("basic_maps", true),
    BASIC_EXPLORER("basic_explorer", true),
    BASIC_KAMERA("basic_camera", true),
    BASIC_STORE("basic_store", true),
    
    // SETTINGS
    HOME_SHOWRECENT("home_show_recent", false),
    HOME_SHOWWATCH("home_show_watch", true),
    HOME_SHOWACCOUNT("home_show_account", true),
    HOME_DRAG_LOCKED("home_drag_locked", false),
    HOME_SCROLL_WALLPAPER("home_scroll_wallpaper", true),
    HOME_SHOW_SCROLLBAR("home_show_scrollbar", true),
    HOME_USER_DISPLAYNAME("home_user_displayname", ""),
    
    HOME_GRID_COLUMNS("home_grid_columns", 4),
    HOME_GRID_ROWS("home_grid_rows", 6),
    
    
    DRAWER_SORT("drawer_sort",3),
    
    FEEDBACK_VIBRATION("feedback_vibration",true),
    FEEDBACK_SOUND("feedback_sound",true),
    
    SYSTEM_SHOWPREVIEW("system_preview", true),
    SYSTEM_ANIMATION("system_animation", true),
    SYSTEM_FULLSCREEN("system_fullscreen", false),
    SYSTEM_SYSTEMBAR("system_systembar", true),
    SYSTEM_OVERLAY("system_overlay", false),
    /**
     * The default is the String "4", so this is a StringProperty and must be read as text, not
     * through getInt.
     */
    SYSTEM_ORIENTATION("system_orientation","4"),
    
    SYSTEM_CHARMBAR_POSITION("system_charmbar_orientation",CharmBar.POSITION_RIGHT),
    
    
    WATCH_ORIENTATION("watch_orientation", WinWatch.WATCH_ORIENTATION_LEFT),
    WATCH_BEHAVIOR("watch_behaviour", WinWatch.WATCH_BEHAVE_SIDEBAR),
    WATCH_DISPLAY("watch_display", WinWatch.WATCH_DISPLAY_MONTH), 
    WATCH_BATTERY("watch_battery",3),
    WATCH_BATTERY_SHOWMODE("watch_battery_showmode", 0),
    WATCH_BATTERY_PERCENT("watch_battery_percent", 0),
    WATCH_SIGNAL("watch_signal",3),
    
    // OTHER
    OTHER_PICTUREPATH("other_picturepath",""),
    OTHER_AUTOMATICADD("other_automaticadd",false),
    
    WEATHER_DATA ("weather_data", ""),
    WEATHER_LOCATION ("weather_location", ""),
    WEATHER_IMAGE ("weather_image", ""),
    @Deprecated
    WEATHER_SCALE ("weather_scale", Temperature.TemperatureScale.CELSIUS.toString()),
    
    WEATHER_DEFAULT_LOCATION ("weather_default_location", "Vienna"),
    
    APP_LICENSED("app_licensed", true),
    APP_PROMO("app_promo", false),
    @Deprecated
    APP_SHOW_ADD("show_add", false),
    
    ABOUT_VERSION("settings_about_version", "Version not available"),
    ABOUT_LICENSED("settings_about_license", "Not licensed"),
    
    THEME_TYPE("theme_type", "com.gardabex.win8.launcher"),
    THEME_PACKAGE("theme_package", "com.gardabex.win8.launcher"),
    THEME_NAME("theme_name", "Metro Launcher"),
    
    TILE_MARKED("marked_tile", -1),
    
    
    
    SHOWCASE_DRAWER_CATEGORY("showcase_drawer_category", false),
    
    // ACCOUNT, ONBOARDING AND MEDIATION
    ACCOUNT_NAME("account_name", ""),
    AGB_ACCEPTED("agb_accepted", false),
    ONBOARDING_COMPLETE("onboarding_complete", false),
    FIREBASE_MAIL("firebase_mail", ""),
    FIREBASE_NAME("firebase_name", ""),
    /**
     * No default: null stands for "no photo", and the header then shows the stored thumbnail.
     */
    FIREBASE_URL("firebase_url"),
    FIREBASE_WEB_ID("firebase_web_id", ""),
    MEDIATION_JSON("mediation_json", ""),
    /**
     * The 0L literal selects the Long constructor; the enum has no long getter, so this value is
     * read through get().
     */
    MEDIATION_UPDATE("mediation_update", 0L),
    
    
    /**
     * The lone semicolon ends the constant list so fields and methods can follow.
     */
    ;
    
    
    private static final String TAG = "MetroRuntimeProperty";
    
    /**
     * Exactly one Property per constant, assigned in the constructor; because enum constants are
     * singletons, every caller shares this instance.
     */
    private Property property;
    /**
     * constructor
     * @param key String: key to save
     * @param d boolean: default setting
     */
    MetroRuntimeProperty(final String key, final Boolean d) {
        // Literal defaults such as true are autoboxed to Boolean, which is what makes this
        // overload match.
        property = new BooleanProperty(key,d);
    }
    
    /**
     * constructor
     * @param key String: key to save
     * @param d string: default setting
     */
    MetroRuntimeProperty(final String key, final String d) {
        property = new StringProperty(key,d);
    }
    
    /**
     * constructor
     * @param key String: key to save
     * @param d float: default setting
     */
    MetroRuntimeProperty(final String key,final Float d) {
        property = new FloatProperty(key,d);
    }
    
    /**
     * constructor
     * @param key String: key to save
     * @param d integer: default setting
     */
    MetroRuntimeProperty(final String key,final Integer d) {
        property = new IntegerProperty(key,d);
    }
    
    /**
     * constructor
     * @param key String: key to save
     * @param d long: default setting
     */
    MetroRuntimeProperty(final String key,final Long d) {
        property = new LongProperty(key,d);
    }
    
    /**
     * constructor
     * @param key String: key to save
     */
    MetroRuntimeProperty(final String key) {
        // Only FIREBASE_URL uses this overload; it builds a plain Property with no default passed
        // in.
        property = new Property(key);
    }
    
    /**
     * Gives direct access to the wrapped Property for calls not forwarded here, such as isInteger
     * or getString without a fallback, as used in containsCustomValues.
     */
    public Property get() {
        return property;
    }
    
    /**
     * getKey
     * 
     * @return String
     */
    public String getKey() {
        return property.getKey();
    }

    /**
     * getDefault
     * 
     * @return default value
     */
    public Object getDefaultValue() {
        return property.getDefaultValue();
    }

    /**
     * getBoolean
     * 
     * @return Boolean
     */
    public Boolean getBoolean() {
        return property.getBoolean();
    }
    

    /**
     * getFloat
     * 
     * @return Float
     */
    public float getFloat() {
        return property.getFloat();
    }

    /**
     * getString
     * 
     * @param defValue
     * @return String
     */
    public String getString(String defValue) {
        // The given defValue is handed to the Property as the fallback, rather than the constant's
        // own default.
        return property.getString(defValue);
    }

    
    /**
     * getInt
     * 
     * @return Integer
     */
    public int getInt() {
        return property.getInt();
    }
    
    

    /**
     * setString
     * 
     * @param d
     *            settings: String
     */
    public void setString(String d) {
        property.setString(d);
    }
    
    /**
     * setFloat
     * 
     * @param d
     *            settings: Float
     */
    public void setFloat(Float d) {
        property.setFloat(d);
    }

    /**
     * setValue
     * 
     * @param d
     *            settings: Object
     */
    public void setValue(Object d) {
        // Takes any Object; the reset helpers pass the constant's own default back in here.
        property.setValue(d);
    }
    
    /**
     * setInt
     * 
     * @param d
     *            settings: Integer
     */
    public void setInt(Integer d) {
        property.setInt(d);
    }
    
    public static SharedPreferences getPreferences(Context c){
        // Going through the application context returns the app-wide default preferences file
        // without holding on to the caller's context.
        return  PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext()); 
    }

    @Deprecated
    public void addListener(IObjectChangeListener l){
        property.addListener(l);
    }
    
    /*
     * MARK: string prefixes
     */
    public static final String TILE_PREFIX = "tile_";
    /**
     * Keys with this prefix are not the key of any constant here (the BASIC_* entries use
     * "basic_"), so resetDefaultTilesPreferences finds them by scanning the stored keys.
     */
    public static final String BASIC_TILE_PREFIX = "defaultapp_";
    public static final String TILE_MAIN = "main_";
    /**
     * Matches the start of the TILE_COLOR1..TILE_COLOR10 keys, "color_tile1" to "color_tile10".
     */
    public static final String COLOR_TILE_PREFIX = "color_tile";
    public static final String COLOR_PREFIX = "color_";
    public static final String WIDGET_PREFIX = "widget_";
    
    /*
     * MARK: exception list
     */
    private static Collection<MetroRuntimeProperty>  excluding = new ArrayList<MetroRuntimeProperty>();
    static{
        // Entries added here are skipped by containsCustomValues and resetCustomValues;
        // resetPreferences ignores this list. A new constant must be added here if its value
        // should not count as a user customization.
        excluding.add(COLOR_UPDATE);
        excluding.add(SHOW_RESET_BUY_DIALOG);
        excluding.add(FIRST_START);
        excluding.add(TILES_UPDATE);
        excluding.add(TILES_DRAG_FINISHED);
        excluding.add(OTHER_PICTUREPATH);
        excluding.add(DRAG_ACTIVE);
        excluding.add(FILTER_SEARCH_CRITERIA);
        excluding.add(FILTER_SEARCH_CATEGORY);
        excluding.add(DRAWER_SORT);
        excluding.add(WEATHER_DATA);
        excluding.add(WEATHER_LOCATION);
        excluding.add(WEATHER_IMAGE);
        excluding.add(WATCH_SIGNAL);
        excluding.add(WATCH_BATTERY);
        excluding.add(APP_LICENSED);
        excluding.add(APP_PROMO);
        excluding.add(APP_SHOW_ADD);
        excluding.add(ABOUT_VERSION);
        excluding.add(ABOUT_LICENSED);
        
        excluding.add(THEME_TYPE);
        excluding.add(THEME_PACKAGE);
        excluding.add(THEME_NAME);
        excluding.add(TILE_MARKED);
        excluding.add(HOME_USER_DISPLAYNAME);
        
        excluding.add(WATCH_BEHAVIOR);
        excluding.add(WATCH_DISPLAY);
        excluding.add(WATCH_ORIENTATION);
        
        excluding.add(TILE_GRADIENT_COLOR);
        
        excluding.add(HOME_SHOWRECENT);
        
        excluding.add(SYSTEM_CHARMBAR_POSITION);
        
        excluding.add(SHOWCASE_DRAWER_CATEGORY);
        
        excluding.add(ACCOUNT_NAME);
        excluding.add(AGB_ACCEPTED);
        excluding.add(ONBOARDING_COMPLETE);
        excluding.add(FIREBASE_MAIL);
        excluding.add(FIREBASE_NAME);
        excluding.add(FIREBASE_URL);
        excluding.add(FIREBASE_WEB_ID);
        excluding.add(MEDIATION_JSON);
        excluding.add(MEDIATION_UPDATE);
    }
    
    public static void resetPreferences(){
        // Writes the default through setValue for every constant, including the excluded ones and
        // all colors.
        for(MetroRuntimeProperty p : MetroRuntimeProperty.values()){
            p.setValue(p.getDefaultValue());
        }
    }
    public static void resetDefaultTilesPreferences(Context c){
        final SharedPreferences prefs = getPreferences(c);
        SharedPreferences.Editor editor = prefs.edit();
        
        // Edits go to the editor and apply only at commit, so the map returned by getAll is not
        // changed while it is iterated.
        Map<String, ?> props = prefs.getAll();
        for(String key : props.keySet()){
            if(key.startsWith(BASIC_TILE_PREFIX)){
                // Passing null to putString removes the key, so each matching entry is deleted
                // whatever type it was stored as.
                editor.putString(key, null);
            }
        }
        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }
    
    protected boolean isString(){
        return property.isString(); 
    }
    
    protected boolean isBoolean(){
        return property.isBoolean();
    }
    
    /**
     * Walks the constants in declaration order and returns true at the first non-excluded,
     * non-color entry whose current value differs from its default, logging that key. Example:
     * HOME_GRID_COLUMNS changed to 5 gives getInt() 5 != default 4, so the method returns true; a
     * changed HOME_SHOWRECENT is excluded and does not count.
     */
    public static boolean containsCustomValues(){
        for(MetroRuntimeProperty p : MetroRuntimeProperty.values()){
            if(!excluding.contains(p)){
                Property prop = p.get();
                // The "color" prefix skips all TILE_COLOR entries, SYSTEM_COLOR and TEXT_COLOR;
                // TILE_GRADIENT_COLOR ("color_gradient") matches too, although it is also in the
                // excluded list.
                if(!prop.getKey().startsWith("color")){
                    if(prop.isInteger()){
                        // Casting the default to Integer and comparing it with the primitive int
                        // unboxes it, so the comparison is by value.
                        if(p.getInt() != (Integer)prop.getDefaultValue()){
                            Log.d(TAG, "Custom value: " + prop.getKey());
                            return true;
                        }
                    }
                    else if(prop.isFloat()){
                        if(p.getFloat() != (Float)prop.getDefaultValue()){
                            Log.d(TAG, "Custom value: " + prop.getKey());
                            return true;
                        }
                    }
                    else if(prop.isBoolean()){
                        if(p.getBoolean() != (Boolean)prop.getDefaultValue()){
                            Log.d(TAG, "Custom value: " + prop.getKey());
                            return true;
                        }
                    }
                    else if(prop.isString()){
                        // The identity check only filters the case where both hold the same
                        // reference; the null-safe equality then decides whether the text really
                        // differs.
                        if(prop.getString() != prop.getDefaultValue()){
                            if(!ObjectUtils.EqualsNullSafe(prop.getString(), prop.getDefaultValue())){
                                Log.d(TAG, "Custom value: " + prop.getKey());
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // False when every checked entry still matches its default.
        return false;
    }
    
    /**
     * Writes the default back to each entry that containsCustomValues looks at; the excluded
     * entries and the colors keep their values.
     */
    public static void resetCustomValues(){
        for(MetroRuntimeProperty p : MetroRuntimeProperty.values()){
            if(!excluding.contains(p) && !p.getKey().startsWith("color")){
                p.setValue(p.getDefaultValue());
            }
        }
    }
    
    public void notifyListeners(){
        property.notifyListeners();
    }
    
    /**
     * The src argument is passed on to the Property so listeners can tell where the change came
     * from.
     */
    public void notifyListeners(Object src){
        property.notifyListeners(src);
    }
}
