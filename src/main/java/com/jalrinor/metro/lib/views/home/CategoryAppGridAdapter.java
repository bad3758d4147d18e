/*
 * Adapter for one category grid that remembers its grid's tile group. Each tile container added
 * through addItem gets that group's id and is written to the tile table. setTileGroup must run
 * before any addItem, because addItem reads the group id.
 */
package com.jalrinor.metro.lib.views.home;

import android.app.Activity;
import android.content.Context;

import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.data.MetroSQLDataSource;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.data.TileGroup;
import com.jalrinor.metro.lib.grid.MetroGridViewAdapter;
import com.jalrinor.metro.lib.tile.home.TileEntityTile;
import com.gardabex.matrix.data.IMetroViewContainer;
import com.gardabex.matrix.drag.IDataViewContainer;

public class CategoryAppGridAdapter extends MetroGridViewAdapter<Tile> {

	public CategoryAppGridAdapter(Context context) {
		super(context);
	}

	public void setTileGroup(TileGroup tileGroup) {
		this.tileGroup = tileGroup;
	}

	protected void notifyListeners() {
		
	}
	
	@Override
	public void addItem(IMetroViewContainer container) {
		super.addItem(container);
		Tile tile = ((TileEntityTile) container).getContainer();
		tile.setGroupID(tileGroup.getGid());
		// The context must be an Activity whose application is a MetroLauncherLibApplication; the
		// data source is looked up again on every add.
		MetroSQLDataSource ds = ((MetroLauncherLibApplication) ((Activity) getContext()).getApplication()).getDatasource();
		ds.getTileTable().updateData(tile.toEntity());
	}

	@Override
	public void removeItem(IMetroViewContainer container) {
		super.removeItem(container);
	}

	/**
	 * The grid size is fixed at 12 columns by 8 rows, whatever the group holds.
	 */
	public int columnCount() {
		return 12;
	}

	public int rowCount() {
		return 8;
	}
	
	private TileGroup tileGroup;

	public void deleteItem(IDataViewContainer viewContainer) {
		
	}
}
