/*
 * Models a theme in the Fede launcher icon-pack format. Packs are found by an ACTION_MAIN category
 * query and then filtered to those defining an icon_pack array. Each instance is treated as an
 * icon pack with no skin, font or wallpaper. Construction only runs loadMeta, with no resource
 * keys.
 */
package com.jalrinor.metro.lib.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.jalrinor.win8.lib.R;

import java.util.List;

public class FedeIconPack extends AbstractTheme {

	public FedeIconPack(Context context, String paramPackage) {
		super(context, paramPackage);
		// These assignments follow the base constructor and loadItems, so they fix the feature
		// flags for every Fede theme, the default one included.
		this.hasIcon = true;
		this.hasSkin = false;
		this.hasFont = false;
	}
	
	public static List<ResolveInfo> listIconPacks(PackageManager pkgMgr){
		// The names are given in the reverse order from the other packs, so the icon_pack array,
		// not theme_iconpack, decides which packs are kept.
		return filterIconPacks(pkgMgr, retrieveIconPacks(pkgMgr),
                "theme_iconpack", "icon_pack");
	}
	
	public static List<ResolveInfo> retrieveIconPacks(PackageManager pkgMgr){
		// Query fede launcher for installed icon packs
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.addCategory("com.fede.launcher.THEME_ICONPACK");

		return pkgMgr.queryIntentActivities(mainIntent, 0);
		
	}
	
	@Override
	protected final void loadItems() {
		loadMeta(null, null, null, null);
	}
	
	@Override
	public final int getDefaultIcon() {
		return R.drawable.ic_launcher;
	}
	
	@Override
	public final String getType() {
		return "lp_theme";
	}
	
	@Override
	public final boolean hasWallpaper() {
		// loadWallpaper never sets a wallpaper id, so this is fixed at false.
		return false;
	}
	
	@Override
	public final void loadWallpaper() {
	}
}
