/*
 * Converts dp to pixels by display density, e.g. 16 dp at density 2.0 gives 32.0; calling it needs
 * a subclass instance.
 */
package com.jalrinor.basic.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public abstract class GraphicUtils {

    public float getPixelFromDip(final Context _ctx, final int _size) {
        final DisplayMetrics metrics = _ctx.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _size, metrics);
    }
}
