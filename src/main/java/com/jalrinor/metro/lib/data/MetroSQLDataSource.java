/*
 * Seeds and resets the launcher's tile data through the application's MetroDao. initData first
 * calls reset to delete every tile and group. It then inserts a main group, eleven or twelve
 * function tiles placed in that group, and an empty second group. addEntity turns each tile
 * description into a Tile and stores its entity.
 */
package com.jalrinor.metro.lib.data;

import android.content.res.Resources;
import android.util.Log;

import com.jalrinor.basic.network.sqllite.SQLTableException;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.utils.ColorUtils;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.prefs.MetroColors;
import com.jalrinor.metro.lib.tiles.BasicApplicationTiles;
import com.jalrinor.metro.lib.utils.IntentUtils;
import com.jalrinor.win8.lib.R;

public class MetroSQLDataSource {
	private static final String TAG = Logger.makeLogTag(MetroSQLDataSource.class);
	private final MetroLauncherLibApplication context;

	public MetroSQLDataSource(MetroLauncherLibApplication context) {
		this.context = context;
	}

	/**
	 * Removes every tile and tile group, so that initData seeds the defaults into empty tables.
	 */
	public void reset() {
		// Rows are removed one at a time from the fetched lists; ApplicationInfoEntity rows are
		// left untouched.
		MetroDao dao = this.context.getDao();
		for (MetroTileEntity tile : dao.getAllTiles()) {
			dao.removeData(tile);
		}
		for (MetroTileGroupEntity group : dao.getAllGroups()) {
			dao.removeData(group);
		}
	}

	/**
	 * This accessor and getTileGroupTable return the same DAO.
	 */
	public MetroDao getTileTable() {
		return this.context.getDao();
	}

	public MetroDao getTileGroupTable() {
		return this.context.getDao();
	}

	public void initData() throws SQLTableException {
		this.reset();

		TileGroup group = new TileGroup();
		group.setName(this.context.getString(R.string.category_main));
		MetroDao dao = this.context.getDao();
		// The value returned by addData is used as the group id of every tile below, so the main
		// group must be inserted first.
		long gid = dao.addData(group.toEntity());
		Resources resources = this.context.getResources();
		// Arguments after the group id are size code, grid x, grid y, colour with tile alpha
		// applied, and order index; for example, Contacts has size 2, which is 4 by 2 cells per
		// Tile.widths and heights, at x 4, y 0.
		this.addEntity(BasicApplicationTiles.Store, gid, 1, 0, 0, ColorUtils.adjustAlpha(resources.getColor(R.color.metro_ORANGE), MetroColors.TILE_ALPHA), 0);
		this.addEntity(BasicApplicationTiles.Internet, gid, 1, 2, 0, ColorUtils.adjustAlpha(resources.getColor(R.color.metro_CYAN), MetroColors.TILE_ALPHA), 1);
		this.addEntity(BasicApplicationTiles.Contacts, gid, 2, 4, 0, ColorUtils.adjustAlpha(resources.getColor(R.color.metro_AMBER), MetroColors.TILE_ALPHA), 5);
		this.addEntity(BasicApplicationTiles.Calendar, gid, 2, 8, 0, ColorUtils.adjustAlpha(resources.getColor(R.color.metro_EMERALD), MetroColors.TILE_ALPHA), 10);
		this.addEntity(BasicApplicationTiles.ControlPanel, gid, 1, 0, 2, ColorUtils.adjustAlpha(resources.getColor(R.color.metro_TEAL), MetroColors.TILE_ALPHA), 2);
		this.addEntity(BasicApplicationTiles.Settings, gid, 1, 8, 2, ColorUtils.adjustAlpha(resources.getColor(R.color.metro_CYAN), MetroColors.TILE_ALPHA), 7);
		this.addEntity(BasicApplicationTiles.Maps, gid, 1, 2, 2, ColorUtils.adjustAlpha(resources.getColor(R.color.metro_INDIGO), MetroColors.TILE_ALPHA), 3);
		this.addEntity(BasicApplicationTiles.Message, gid, 2, 4, 2, ColorUtils.adjustAlpha(resources.getColor(R.color.metro_INDIGO), MetroColors.TILE_ALPHA), 6);
		this.addEntity(BasicApplicationTiles.Mail, gid, 2, 0, 4, ColorUtils.adjustAlpha(resources.getColor(R.color.metro_GREEN), MetroColors.TILE_ALPHA), 4);
		this.addEntity(BasicApplicationTiles.Filebrowser, gid, 1, 4, 4, ColorUtils.adjustAlpha(resources.getColor(R.color.metro_EMERALD), MetroColors.TILE_ALPHA), 8);
		this.addEntity(BasicApplicationTiles.Camera, gid, 1, 6, 4, ColorUtils.adjustAlpha(resources.getColor(R.color.metro_CRIMSON), MetroColors.TILE_ALPHA), 9);
		// The Phone tile is added only where a phone intent is available, so order index 11 may be
		// missing.
		if (IntentUtils.phoneIntentAvailable(this.context)) {
			this.addEntity(BasicApplicationTiles.Phone, gid, 1, 8, 4, ColorUtils.adjustAlpha(resources.getColor(R.color.metro_VIOLET), MetroColors.TILE_ALPHA), 11);
		}
		group = new TileGroup();
		group.setName(this.context.getString(R.string.category_other));
		// The second group gets no tiles, and its returned id is not used.
		dao.addData(group.toEntity());
	}

	protected void addEntity(BasicApplicationTiles tiles, long groupID, int size, int xPos, int yPos, int background, int index) throws SQLTableException {
		Tile tile = new Tile();
		tile.setGridX((long) xPos);
		tile.setGridY((long) yPos);
		tile.setGroupID(groupID);
		tile.setSize(size);
		// The same index serves as both the sequence and the small index.
		tile.setSequence((long) index);
		tile.setSmallIndex((long) index);
		tile.setTType((long) Tile.TYPE_FUNCTION);
		// Stored as the enum constant name; TileEntityUtils.retrieveContainer matches it back with
		// name().
		tile.setTContent(tiles.name());
		// The colour int is stored as decimal text.
		tile.setBackground("" + background);

		try {
			MetroDao dao = this.getTileTable();
			dao.addData(tile.toEntity());
		} catch (Throwable e) {
			Log.e(TAG, "Error adding Tile", e);
		}
	}
}
