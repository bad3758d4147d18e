/*
 * Mutable model of a tile group; toEntity copies only the id and name, so the locked flag is not
 * stored.
 */
package com.jalrinor.metro.lib.data;

public class TileGroup {

	Long gid;
	String name;
	boolean locked;

	public void setName(String consName) {
		this.name = consName;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * The primitive field is boxed, so the result is never null.
	 */
	public Boolean isLocked() {
		return this.locked;
	}

	public Long getGid() {
		return this.gid;
	}

	public void setGid(Long gid) {
		this.gid = gid;
	}

	public void setLocked(Boolean lock) {
		this.locked = lock;
	}

	public MetroTileGroupEntity toEntity() {
		MetroTileGroupEntity entity = new MetroTileGroupEntity();
		entity.setId(this.gid);
		entity.setName(this.name);
		return entity;
	}

}
