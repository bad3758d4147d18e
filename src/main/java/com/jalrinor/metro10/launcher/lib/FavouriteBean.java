/*
 * Row model for HomeFavouriteAdapter: the separator flag wins, then a ResolveInfo makes an app
 * row, then a Tile makes a tile row; a bean with none binds as a bare content row.
 */
package com.jalrinor.metro10.launcher.lib;

import android.content.pm.ResolveInfo;

import com.jalrinor.metro.lib.data.Tile;

public class FavouriteBean {

	private ResolveInfo resolveInfo;
	
	private Tile tileEntity;
	
	private boolean seperator;

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}

	public void setResolveInfo(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
	}

	public Tile getTileEntity() {
		return tileEntity;
	}

	public void setTileEntity(Tile tileEntity) {
		this.tileEntity = tileEntity;
	}

	public boolean isSeperator() {
		return seperator;
	}

	public void setSeperator(boolean seperator) {
		this.seperator = seperator;
	}
}
