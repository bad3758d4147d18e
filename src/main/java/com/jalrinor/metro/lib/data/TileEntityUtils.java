/*
 * Resolves stored tiles into adapters the launcher can show. retrieveContainer dispatches on the
 * tile type. App tiles go through retrieveResolveInfo to find the package's launchable activity,
 * function tiles are matched by enum name, and shortcut and contact tiles get their own adapters;
 * other types yield null.
 */
package com.jalrinor.metro.lib.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.jalrinor.metro.lib.tile.bean.ContactBean;
import com.jalrinor.metro.lib.tile.container.AppResolveInfoContainer;
import com.jalrinor.metro.lib.tile.container.ContactAdapter;
import com.jalrinor.metro.lib.tile.container.FunctionAdapter;
import com.jalrinor.metro.lib.tile.container.ITileAdapter;
import com.jalrinor.metro.lib.tile.container.ShortcutAdapter;
import com.jalrinor.metro.lib.tiles.BasicApplicationTiles;
import com.jalrinor.metro.lib.utils.ContactUtils;

public class TileEntityUtils {
	private static final String TAG = "TileEntityUtils";

	public static ResolveInfo retrieveResolveInfo(Context ctx, String packageName) {
		PackageManager pm = ctx.getPackageManager();
		ResolveInfo info = null;
		try {
			// Any Throwable from this lookup triggers the fallback below; the fallback itself is
			// not guarded, and the result is null when nothing resolves.
			Intent intent = pm.getLaunchIntentForPackage(packageName);
			info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		} catch (Throwable t) {
			// Fall back to querying the package's launcher activity directly
			Log.e(TAG, t.getMessage(), t);
			Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
			launchIntent.setPackage(packageName);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			info = pm.resolveActivity(launchIntent, 0);
		}
		return info;
	}

	/**
	 * Returns null when an app does not resolve, a function name matches no BasicApplicationTiles
	 * constant, or the type is widget, file or unknown.
	 */
	public static ITileAdapter retrieveContainer(Context ctx, Tile entity) {
		if (entity == null) {
			throw new IllegalArgumentException();
		}
		ITileAdapter container = null;
		switch (entity.getTType().intValue()) {
		case Tile.TYPE_APP:
			ResolveInfo info = retrieveResolveInfo(ctx, entity.getTContent());
			if (info != null) {
				container = new AppResolveInfoContainer(ctx, info);
			}
			break;
		case Tile.TYPE_FUNCTION:
			String content = entity.getTContent();
			for (BasicApplicationTiles tile : BasicApplicationTiles.values()) {
				if (tile.name().equals(content)) {
					container = new FunctionAdapter(ctx, tile);
					// This break leaves only the for loop; the break after the loop ends the case.
					break;
				}
			}
			break;
		case Tile.TYPE_SHORTCUT:
			container = new ShortcutAdapter(ctx, entity);
			break;
		case Tile.TYPE_CONTACT:
			ContactBean bean = ContactUtils.getContactBean(ctx, entity.getTContent());
			container = new ContactAdapter(ctx, bean);
			break;
		default:
			break;
		}
		return container;
	}
}
