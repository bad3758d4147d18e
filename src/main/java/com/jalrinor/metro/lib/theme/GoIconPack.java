/*
 * Models a GO launcher theme. Packs are found through the GO theme intent action. Construction
 * reads the title and description through loadMeta. loadWallpaper parses two asset files with SAX:
 * themecfg.xml through GoPreviewHandler for the preview image names, and desk.xml through
 * GoWallpaperHandler for the wallpaper name. The feature flags are fixed: an icon pack, with no
 * font or skin.
 */
package com.jalrinor.metro.lib.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.jalrinor.win8.lib.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class GoIconPack extends AbstractTheme {

	public GoIconPack(Context context, String paramPackage) {
		super(context, paramPackage);
	}
	
	public static List<ResolveInfo> retrieveIconPacks(PackageManager pkgMgr){
		// Query go launcher for installed apps
		final Intent mainIntent = new Intent("com.gau.go.launcherex.theme");
		mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
		return pkgMgr.queryIntentActivities(mainIntent, 0);
	}
	
	private void loadDrawable(String paramString) {
		// Null or empty names and unresolvable drawables are skipped, so drawables holds only the
		// images found.
		if (!TextUtils.isEmpty(paramString)) {
			Drawable drawable = getDrawable(paramString);
			if (drawable != null) {
				this.drawables.add(drawable);
			}
		}
	}
	
	@Override
	protected final void loadItems() {
		loadMeta("theme_title", null, null, "theme_info");
	}
	
	@Override
	public final void loadWallpaper() {
		InputStream is = null;
		// A failure anywhere in the preview parse is ignored. The preview and extra drawables then
		// keep their earlier values, and the wallpaper step still runs.
		try {
			is = baseAssets.open("themecfg.xml");
			
			XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			GoPreviewHandler goPreviewHandler = new GoPreviewHandler(this);
			reader.setContentHandler(goPreviewHandler);
			// The asset is decoded as UTF-8 rather than by the parser's encoding detection.
			reader.parse(new InputSource(
					new InputStreamReader(is, "UTF-8")));
			
			// img1 becomes the main preview, and img2 to img4 are added to drawables.
			this.preview = getDrawable(goPreviewHandler.img1);
			loadDrawable(goPreviewHandler.img2);
			loadDrawable(goPreviewHandler.img3);
			loadDrawable(goPreviewHandler.img4);
		} catch (Exception e) {
		} finally {
			// Setting is to null afterwards means that, if opening desk.xml fails, the second
			// finally block does not close this stream a second time.
			closeQuietly(is);
			is = null;
		}
		
		try {
			
			is = baseAssets.open("desk.xml");
			
			XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			GoWallpaperHandler goWallpaperHandler = new GoWallpaperHandler(this);
			reader.setContentHandler(goWallpaperHandler);
			reader.parse(new InputSource(
					new InputStreamReader(is, "UTF-8")));
		
			// The Wallpaper attribute of the Desk element names a drawable in the theme package.
			// Any parse or lookup failure sets wallpaperID to 0, so hasWallpaper reports false.
			wallpaperID = getResourceID(goWallpaperHandler.wallpaperName,
					"drawable");
		} catch (Exception e) {
			wallpaperID = 0;
		} finally {
			closeQuietly(is);
		}
	}
	
	private static void closeQuietly(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}
	
	@Override
	public final int getDefaultIcon() {
		return R.drawable.apps_golauncher;
	}

	@Override
	public final boolean hasWallpaper() {
		return wallpaperID != 0;
	}
	
	@Override
	public final String getType() {
		return "go_theme";
	}

	@Override
	public final boolean hasFont() {
		return false;
	}
	
	@Override
	public final boolean hasIconPack() {
		return true;
	}
	
	@Override
	public final boolean hasSkin() {
		return false;
	}
}
