/*
 * Base for all launcher theme formats. It holds the shared metadata (label, author, link,
 * description, icon, preview, wallpaper id, feature flags) and exposes it through getters. The
 * constructor either fills in built-in defaults for an empty or "default" package, or calls the
 * subclass's loadItems to read the theme package. filterIconPacks and loadMeta are helpers that
 * subclasses combine with their own intent queries and resource keys. Wallpaper data stays empty
 * until a caller invokes loadWallpaper.
 */
package com.jalrinor.metro.lib.theme;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.win8.lib.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTheme extends ThemeManager {  
    private static final String TAG = Logger.makeLogTag(AbstractTheme.class);

	protected Context context;
    protected String packageName;
    protected Drawable preview;
    protected Drawable applicationIcon;
	protected String applicationLabel;
	protected String author;
	protected String authorLink;
	protected String description;
    protected List<Drawable> drawables = new ArrayList<Drawable>();
    /**
     * 0 means no wallpaper. The hasWallpaper overrides in subclasses test this value.
     */
    protected int wallpaperID = 0;
    protected boolean hasWallpaper;
    protected boolean hasIcon;
    protected boolean hasSkin;
    protected boolean hasFont;
    protected boolean hasProperties;
    protected boolean isDefault;
	
	protected AbstractTheme(Context paramContext, String paramPackage) {
		super(paramContext, paramPackage);

        context = paramContext;
        packageName = paramPackage;
        applicationLabel = paramPackage;
        
        Resources res = context.getResources();
        // getDefaultIcon is called before any subclass constructor body or field initializer has
        // run, so every override shown returns a constant resource id.
        this.applicationIcon = res.getDrawable(getDefaultIcon());
        this.hasFont = false;
        this.hasSkin = false;
        this.hasWallpaper = false;
        this.hasIcon = false;
        
   		// Example: a package name of null, "" or "default" selects the built-in theme with the
   		// app's own name, icon and author string, and loadItems is skipped.
   		if(TextUtils.isEmpty(packageName)||"default".equals(packageName))
   		{
   		    // default theme
   		    this.isDefault=true;
   		    this.applicationLabel=paramContext.getString(R.string.app_name);
   		    this.description=paramContext.getString(R.string.app_name);
   		    this.applicationIcon = res.getDrawable(R.drawable.ic_launcher);
   		    this.author="Metro Launcher";
   		    
   		}
   		else
   		{

   		    this.isDefault=false;
   		    // loadItems runs inside this constructor. Subclass constructor bodies, and subclass
   		    // fields that have initializers, are applied afterward and can overwrite what it set.
   		    loadItems();
   		}
  
	}
	
	   /**
	    * An entry is kept only when its package has an array resource named by wallpaperArrayName.
	    * The arrayName lookup does not affect the result. Packages whose resources cannot be
	    * loaded are logged and dropped, so the result can be shorter than infos, or empty.
	    */
	   protected static List<ResolveInfo> filterIconPacks(PackageManager pkgMgr, List<ResolveInfo> infos, final String arrayName, final String wallpaperArrayName){
	        //filter the results to only the icon packs
	        List<ResolveInfo> filteredPacks = new ArrayList<ResolveInfo>();
	        for(ResolveInfo info : infos){
	            String packageName = info.activityInfo.packageName;
	            Resources res;
	            try {
	                res = pkgMgr.getResourcesForApplication(packageName);
	                @SuppressWarnings("unused")
	                int iconArray = res.getIdentifier(arrayName, "array", packageName);
	                int wallpaperArray = res.getIdentifier(wallpaperArrayName, "array", packageName);
	                if(wallpaperArray != 0){
	                    try{
	                        filteredPacks.add(info);
	                    }catch(Exception e) {
	                        Logger.e(TAG, e.getMessage(), e);
	                    }
	                }
	            } catch (PackageManager.NameNotFoundException e) {
	                Logger.e(TAG, e.getMessage(), e);
	            }
	        }
	        
	        return filteredPacks;

	    }
	
	/**
	 * Each value read for a key replaces the current field only when it is non-null, so the
	 * defaults from the constructor remain for any missing key.
	 */
	protected final void loadMeta(String titleKey, String authorKey, String authorLinkKey, String descriptionKey) {
		String value = readStringValue(titleKey);
		if (value != null) {
			this.applicationLabel = value;
		}

		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
			// A null or empty title falls back to the installed app's label. The app icon always
			// replaces the default icon when the package can be found.
			if (TextUtils.isEmpty(value)) {
				this.applicationLabel = pm.getApplicationLabel(appInfo).toString();
			}
			// If the package lookup fails, the error is ignored and the label and icon keep
			// whatever they held before.
			this.applicationIcon = pm.getApplicationIcon(appInfo);
		} catch (Exception e) {
			
		}
		
		value = readStringValue(authorKey);
		if (value != null) {
			this.author = value;
		}
		value = readStringValue(authorLinkKey);
		if (value != null) {
			this.authorLink = value;
		}
		value = readStringValue(descriptionKey);
		if (value != null) {
			this.description = value;
		}
	}
	
	public boolean hasIconPack() {
		return hasIcon;
	}
	
	public boolean hasSkin() {
		return hasSkin;
	}
	
	public boolean hasFont() {
		return hasFont;
	}
	
	public boolean hasWallpaper() {
		return hasWallpaper;
	}
	
	public boolean hasProperties() {
		return hasProperties;
	}
	
	public final String getPackageName() {
		return packageName;
	}

	public final String getName() {
		return applicationLabel;
	}
	
	public final String getAuthor() {
		return author;
	}
	
	public final String getAuthorLink() {
		return authorLink;
	}
	
	public final Drawable getIcon() {
		return applicationIcon;
	}
    
    public final Drawable getPreview() {
    	return preview;
    }
    
    public final String getDescription() {
    	return description;
    }
    
    public final List<Drawable> getDrawables() {
        return drawables;
    }
    
    public final int getWallpaperID() {
    	return wallpaperID;
    }

	public abstract String getType();

	protected abstract void loadItems();
	
	public abstract void loadWallpaper();
	
	public abstract int getDefaultIcon();
	
	
}
