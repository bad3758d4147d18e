package com.jalrinor.metro.lib.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The drawable of an app icon bitmap.
 */
public class FastBitmapDrawable extends BitmapDrawable {

	public FastBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
