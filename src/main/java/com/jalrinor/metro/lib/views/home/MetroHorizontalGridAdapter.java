package com.jalrinor.metro.lib.views.home;

import android.content.Context;

import com.gardabex.matrix.grid.MatrixGridViewAdapter;
import com.jalrinor.metro.lib.data.Tile;

/**
 * The matrix adapter of a tile group: tiles placed at their grid column and row.
 */
public class MetroHorizontalGridAdapter extends MatrixGridViewAdapter<Tile> {

	public MetroHorizontalGridAdapter(Context context) {
		super(context);
	}
}
