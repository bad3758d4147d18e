package com.jalrinor.metro.lib.theme;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the theme list, kept as the row's tag so that a recycled row is not
 * searched again.
 */
public class ThemeHolder {
	public ImageView icon;
	public TextView title;
	public ImageView skin;
	public ImageView iconPack;
	public ImageView font;
	public ImageView iconType;
}
