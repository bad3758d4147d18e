package com.jalrinor.metro.lib.tile.container;

import android.view.View;
import android.widget.ImageView;

/**
 * What a tile shows and does for the object behind it (app, function, contact or shortcut).
 */
public interface ITileAdapter<E> {

	void handleClick(View view);

	CharSequence getDescription();

	void initImage(ImageView imageView);
}
