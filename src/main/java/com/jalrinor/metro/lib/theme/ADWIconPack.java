/*
 * Models an ADW-format icon pack or theme. Static queries find installed packs through ADW
 * intents. In API-19 mode the theme query results are narrowed by filterIconPacks. The instance
 * reads metadata and font presence during construction, and it reports an icon pack and no skin as
 * fixed values. The preview and wallpaper are resolved only when loadWallpaper is called.
 */
package com.jalrinor.metro.lib.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;

import com.jalrinor.win8.lib.R;

import java.util.List;

public class ADWIconPack extends AbstractTheme {
	/**
	 * This field hides the inherited hasFont. It is written by loadItems while the superclass
	 * constructor runs. It has no initializer, so that value survives; adding "= false" would
	 * reset it after super returns.
	 */
	private boolean hasFont;
	public ADWIconPack(Context context, String packageName) {
		super(context, packageName);
	}
	
	//retrieve installed icon packs for ADW
	public static List<ResolveInfo> retrieveIconPacks(PackageManager pkgMgr){
		// Query adw launcher for installed apps
		final Intent mainIntent = new Intent("org.adw.launcher.THEMES");
		mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
		return pkgMgr.queryIntentActivities(mainIntent, 0);
	}
	
    //retrieve installed icon packs for ADW
    public static List<ResolveInfo> listIconPacks(PackageManager pkgMgr, boolean api19Mode){
        // Query adw launcher for apps offering the icon pick action
        if(!api19Mode){
            // Outside API-19 mode, every app answering the pick-icon action is listed, and no
            // resource filter is applied.
            final Intent mainIntent = new Intent("org.adw.launcher.icons.ACTION_PICK_ICON");
            mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
            return pkgMgr.queryIntentActivities(mainIntent, 0);
        }
      
        //filter the results to only the icon packs
        return filterIconPacks(pkgMgr, retrieveIconPacks(pkgMgr), "icon_pack", "theme_iconpack");

    }
	
	@Override
	protected final void loadItems() {
		loadMeta("theme_title", "authorName", "authorLink", "theme_description");
		try{
			// The typeface itself is discarded. Only whether loading the asset succeeds matters,
			// and any exception, such as a missing font file, marks the theme as having no font.
			Typeface.createFromAsset(res.getAssets(), "themefont.ttf");
			this.hasFont = true;
		} catch (Exception e){
			hasFont = false;
		}
	}
	
	@Override
	public final boolean hasFont() {
		return hasFont;
	}
	
	@Override
	public final boolean hasIconPack() {
		return true;
	}
	
	@Override
	public final boolean hasSkin() {
		return false;
	}

	@Override
	public final void loadWallpaper() {
		// Both resources are looked up by name in the theme package. A missing theme_wallpaper is
		// expected to yield 0, which hasWallpaper treats as no wallpaper.
		this.preview = getDrawable("theme_preview");
		wallpaperID = getResourceID("theme_wallpaper", "drawable");
		
	}

	@Override
	public final boolean hasWallpaper() {
		// Stays false until loadWallpaper has run, because wallpaperID starts at 0.
		return wallpaperID != 0;
	}
	
	@Override
	public final int getDefaultIcon() {
		return R.drawable.apps_adwex;
	}

	@Override
	public final String getType() {
		return "adw_theme";
	}
}
