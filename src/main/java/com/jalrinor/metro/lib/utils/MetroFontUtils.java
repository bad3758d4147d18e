/*
 * Loads the app's regular, bold or italic font from the "fonts/" assets and caches it per style in
 * a static Hashtable, so later calls for that style reuse the Typeface.
 */
package com.jalrinor.metro.lib.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.jalrinor.win8.lib.R;

import java.util.Hashtable;

public class MetroFontUtils {
	
	private static Hashtable<Integer, Typeface> sTypeFaces = new Hashtable<Integer, Typeface>();

	public static Typeface getTypeFace(Context context, int style) {
		Typeface result = sTypeFaces.get(style);
		if (result == null) {
			String typeFaceFileName;
			if (style == Typeface.BOLD) typeFaceFileName = context.getString(R.string.application_font_bold);
			else if (style == Typeface.ITALIC) typeFaceFileName = context.getString(R.string.application_font_italic);
			else typeFaceFileName = context.getString(R.string.application_font);
			
			result = Typeface.createFromAsset(context.getAssets(), "fonts/" + typeFaceFileName);
			sTypeFaces.put(style, result);
		}
		return result;
	}

}
