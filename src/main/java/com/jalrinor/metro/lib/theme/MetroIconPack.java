/*
 * Models a theme in this launcher's own format, found by the com.sampledev.metro.THEME category.
 * Construction reads metadata and detects an appfilter XML and a theme font. loadWallpaper
 * resolves the wallpaper id and then loads the winproperties XML. That XML is read into a
 * key/value map, and only tags whose name attribute matches a MetroRuntimeProperty key are kept.
 * The built-in default theme uses the bundled wallpaper and turns on icon, properties and font
 * after the base constructor returns.
 */
package com.jalrinor.metro.lib.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.win8.lib.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class MetroIconPack extends AbstractTheme {
	/**
	 * Assigned only after super returns, so it is still null while loadItems runs inside the base
	 * constructor. loadItems must not touch it.
	 */
	private final HashMap<String, Object> properties;
	private static final String TAG = Logger.makeLogTag(MetroIconPack.class);

	public MetroIconPack(Context context, String packageName) {
		super(context, packageName);
		// Runs after loadItems, so for the default theme these flags replace anything set while
		// loading.
		if (isDefault) {
		    this.hasIcon=true;
		    this.hasSkin=false;
		    this.hasProperties=true;
		    this.hasFont = true;
		}
		properties = new HashMap<String, Object>();
	}
	
	
	public static List<ResolveInfo> listIconPacks(PackageManager pkgMgr){
	    // Packs are kept only when they define a theme_iconpack array.
	    return filterIconPacks(pkgMgr, queryIconPacks(pkgMgr), "icon_pack", "theme_iconpack");
	}
	
	public static List<ResolveInfo> queryIconPacks(PackageManager pkgMgr) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory("com.sampledev.metro.THEME");
       return  pkgMgr.queryIntentActivities(mainIntent, 0);
    }
	
	private Drawable resolveDrawable(String paramString) {
		String str = readStringValue(paramString);
		return str != null ? getDrawable(str) : null;
	}
	
	@Override
	protected final void loadItems() {
		loadMeta("theme_title", "developer_name", "developer_link", "theme_description");
		// The pack counts as an icon pack exactly when it contains an xml resource named
		// appfilter.
		this.hasIcon = getResourceID("appfilter", "xml")!=0;

		try{
			Typeface.createFromAsset(res.getAssets(), "themefont.ttf");
			this.hasFont = true;
		} catch (Exception e){
			hasFont = false;
		}
	}
	
	@Override
	public final void loadWallpaper() {
		if (isDefault) {
		    // The default theme always uses the app's bundled wallpaper. Other themes name their
		    // wallpaper in the default_wallpaper string.
		    this.wallpaperID = R.drawable.wallpaper;
		} else {
		    wallpaperID = getResourceID(
                    readStringValue("default_wallpaper"), "drawable");
		}
		
        // Properties are reloaded on every loadWallpaper call. The map is cleared first, so the
        // values from a second call replace those from the first.
        loadProperties();
	}
	
    public final void loadProperties() {
        
       // Without a winproperties resource, the map is left as it was.
       if(getResourceID("winproperties", "xml")!=0) {
           loadProppertiesFromRessource(); // PROPERTIES
       }
        
    }
    
    private boolean loadProppertiesFromRessource()
    {
        if (res == null)
            return false;  
        int winPropertiesId = getResourceID("winproperties", "xml");
        // The map is cleared before the id check, so a missing resource leaves it empty.
        properties.clear();
     
        if (winPropertiesId == 0)
        {
            
            return false;
        }
        else
        {
            XmlResourceParser xmlResourceParser = res.getXml(winPropertiesId); 
            try
            {   
                // Walks the pull parser event by event. Only START_TAG events are inspected, and
                // the next() at the bottom advances past everything else.
                while(xmlResourceParser.getEventType()!=XmlPullParser.END_DOCUMENT)
                {
                    if (xmlResourceParser.getEventType() == XmlPullParser.START_TAG)
                    {
                        // A tag with no name attribute gives a null key, which matches no property
                        // and is skipped.
                        String key = xmlResourceParser.getAttributeValue(null, "name");
                        boolean foundKey = false;
                        // is key know? 
                        for (MetroRuntimeProperty property : MetroRuntimeProperty.values())
                        {
                            if(property.getKey().equals(key))
                                {
                                foundKey=true;
                                break;
                                }
                        }
                        
                        if(foundKey)
                        {
                            // ok so add properties
                            
                            String keyType = xmlResourceParser.getName();
                            Object value = null;
                            // The tag name gives the value type. For string and integer tags the
                            // next event's text is the value. Any other tag stores the key with a
                            // null value.
                            if(keyType.equalsIgnoreCase("string"))
                            {
                                xmlResourceParser.next();
                                value=xmlResourceParser.getText();
                            }
                            
                            else if (keyType.equalsIgnoreCase("integer"))
                            {
                                try
                                {
                                    xmlResourceParser.next();
                                    String intString = xmlResourceParser.getText();
                                    // Integer.decode accepts decimal, hex and octal: "42" gives
                                    // 42, "0x1F" and "#1F" give 31, "010" gives 8. Text that
                                    // cannot be decoded is logged, and the key is stored with
                                    // null.
                                    value=intString != null ? Integer.decode(intString) : null; 
                                } catch (NumberFormatException e){
                                    Logger.e(TAG, e.getMessage(), e); 
                                }
                            }
                            
                            // A repeated key replaces the earlier value.
                            properties.put(key, value);
                            
                        }
                    }
                    
                    // After a value has been read, this extra next() skips the event that follows
                    // the text.
                    xmlResourceParser.next();
                }
                
            }
            catch (XmlPullParserException e)
            {
                
                Logger.e(TAG, e.getMessage(), e);
            }
            catch (IOException e)
            {
                
                Logger.e(TAG, e.getMessage(), e);
            }
            
            finally
            {
                xmlResourceParser.close();
            }
            // Returns true even when parsing stopped on an error. Entries read before the error
            // stay in the map.
            return true;
        }
        
    }
    
    
	
	@Override
	public final int getDefaultIcon() {
		return R.drawable.ic_launcher;
	}

	@Override
	public final boolean hasWallpaper() {
		return wallpaperID != 0;
	}
	
	/**
     * Obtain installed Metro icon packs
     * 
     *
     * @param pkgMgr the package manager
     * @return Returns a list of available Metro icon packs
     */
    public static List<ResolveInfo> retrieveIconPacks(PackageManager pkgMgr) {
        
        
        // Query for installed Metro theme apps
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory("com.sampledev.metro.THEME");
       return  pkgMgr.queryIntentActivities(mainIntent, 0);
    }

	@Override
	public final String getType() {
		return "metro_theme";
	}
}
