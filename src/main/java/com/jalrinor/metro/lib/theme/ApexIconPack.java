/*
 * Models an Apex-format theme. listIconPacks queries apps in the Apex theme category and keeps
 * those with a theme_iconpack array. Construction reads metadata, icon and skin flags from boolean
 * resources, and font presence. The preview image and up to five preview drawables are loaded only
 * by loadWallpaper. The built-in default theme turns on the icon, skin and font flags after the
 * base constructor returns, and it has no wallpaper.
 */
package com.jalrinor.metro.lib.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.jalrinor.win8.lib.R;

import java.util.List;

public final class ApexIconPack extends AbstractTheme {
	private static final String APEX_TYPE = "apex_theme";

	public ApexIconPack(Context context, String packageName) {
		super(context, packageName); 
		
		// This runs after the base constructor, so for the default theme these flags win.
		// Non-default themes keep the flags set by loadItems.
		if (isDefault) {
		    this.hasIcon = true;
		    this.hasSkin = true;
		    this.hasFont = true;
		}
	}
	
	public static List<ResolveInfo> listIconPacks(PackageManager pkgMgr) {
		return filterIconPacks(pkgMgr, retrieveIconPacks(pkgMgr), "icon_pack", "theme_iconpack");
	}
	
	public static List<ResolveInfo> retrieveIconPacks(PackageManager pkgMgr) {
	    Intent mainIntent = new Intent(Intent.ACTION_MAIN);
	    // Apex themes are found by a category on ACTION_MAIN rather than by a custom action.
	    mainIntent.addCategory("com.anddoes.launcher.THEME");
	    return pkgMgr.queryIntentActivities(mainIntent, 0);
	}

	private void addPreviewDrawable(String paramString) {
		Drawable drawable = resolveDrawable(paramString);
		if (drawable != null) {
			this.drawables.add(drawable); 
		}
	}
	
	/**
	 * Two-step lookup: the string resource holds a drawable name, and that name is then resolved.
	 * A missing string gives null.
	 */
	private Drawable resolveDrawable(String paramString) {
		String str = readStringValue(paramString);
		return str != null ? getDrawable(str) : null;
	}
	
	@Override
	protected final void loadItems() {
		loadMeta("theme_title", "developer_name", "developer_link", "theme_description");
		// The icon and skin flags come directly from boolean resources in the theme package.
		this.hasIcon = readBooleanValue("config_iconpack");
		this.hasSkin = readBooleanValue("config_apexskin");
		
		try{
			Typeface.createFromAsset(res.getAssets(), "themefont.ttf");
			this.hasFont = true;
		} catch (Exception e){
			hasFont = false;
		}
	}
	
	@Override
	public final void loadWallpaper() {
		// The default theme has no wallpaper and no previews, so hasWallpaper reports false.
		if (isDefault) {
		    this.wallpaperID = 0;
		   
		    return;
		}
		
		preview = resolveDrawable("theme_feature");
		// Missing previews are skipped, so drawables holds only the ones found, in order preview1
		// to preview5.
		addPreviewDrawable("theme_preview1");
		addPreviewDrawable("theme_preview2");
		addPreviewDrawable("theme_preview3");
		addPreviewDrawable("theme_preview4");
		addPreviewDrawable("theme_preview5");
		// The wallpaper name is itself read from the default_wallpaper string resource before the
		// drawable id is looked up.
		wallpaperID = getResourceID(
				readStringValue("default_wallpaper"), "drawable");
	}
	
	@Override
	public final int getDefaultIcon() {
		return R.drawable.apps_apexlauncher;
    }

	@Override
	public final boolean hasWallpaper() {
		return wallpaperID != 0;
	}
	
	@Override
	public final String getType() {
		return APEX_TYPE;
	}
}
