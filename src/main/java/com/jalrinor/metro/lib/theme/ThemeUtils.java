/*
 * Maps a theme key to the icon-pack class for that format, passing it the context and prefix; any
 * other key, including null, gives a MetroIconPack.
 */
package com.jalrinor.metro.lib.theme;

import android.content.Context;

public class ThemeUtils {

	public static AbstractTheme createTheme(Context context, String pkgName, String key,
			String prefix) {
		if (ThemeManager.APEX_THEME.equals(key)) {
			return new ApexIconPack(context, prefix);
		} else if (ThemeManager.ADW_THEME.equals(key)) {
			return new ADWIconPack(context, prefix);
		} else if (ThemeManager.LP_THEME.equals(key)) {
			return new FedeIconPack(context, prefix);
		} else if (ThemeManager.GO_THEME.equals(key)) {
			return new GoIconPack(context, prefix);
		} else {
			return new MetroIconPack(context, prefix);
		}
	}
}
