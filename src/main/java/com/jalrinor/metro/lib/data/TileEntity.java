/*
 * Holds one tile row: its grid position, size, group, type, content strings, ordering indexes and
 * use count. Getters and setters pass these values to and from TileSQLTable.
 */
package com.jalrinor.metro.lib.data;

import com.jalrinor.basic.network.entity.AbstractEntity;

public class TileEntity extends AbstractEntity {
	public static final int SIZE_SMALL = 0;
	public static final int SIZE_MEDIUM = 1;
	public static final int SIZE_LARGE = 2;
	/**
	 * SIZE_WIDE shares index 2 with SIZE_LARGE, so both map to a width of 4 and a height of 2.
	 */
	public static final int SIZE_WIDE = SIZE_LARGE;
	public static final int SIZE_XLARGE = 3;
	
	// width and height arrays
	public static final int[] widths = { 1, 2, 4, 4 };
	public static final int[] heights = { 1, 2, 2, 4 };
	
	/**
	 * These are primitive longs, so getters autobox them, and passing a null Long to a setter
	 * throws NullPointerException on unboxing.
	 */
	long gridX, gridY, size, groupID, tType, index, smallIndex;
 
	// tile size
	// -- this attribute is obsolete and should not be used any longer!
	@Deprecated
	long height, width;

	int useCount;

	String tContent, addtxt, background, icon;

	/* tiletable related fields */
	public final static int TYPE_APP = 1;
	public final static int TYPE_FUNCTION = 2;
	public final static int TYPE_WIDGET = 3;
	public final static int TYPE_FILE = 4;
	public final static int TYPE_CONTACT = 5;
	public final static int TYPE_SHORTCUT = 6;

	public Long getGridX() {
		return gridX;
	}

	public void setGridX(Long gridX) {
		this.gridX = gridX;
	}

	public Long getGridY() {
		return gridY;
	}

	public void setGridY(Long gridY) {
		this.gridY = gridY;
	}

	public Long getHeight() {
		return height;
	}

	public void setHeight(Long height) {
		this.height = height;
	}

	public Long getWidth() {
		return width;
	}

	public void setWidth(Long width) {
		this.width = width;
	}

	public Long getGroupID() {
		return groupID;
	}

	public void setGroupID(Long groupID) {
		this.groupID = groupID;
	}

	public Long getTType() {
		return tType;
	}

	public void setTType(Long tType) {
		this.tType = tType;
	}

	public String getTContent() {
		return tContent;
	}

	public void setTContent(String tContent) {
		this.tContent = tContent;
	}

	public String getAddtxt() {
		return addtxt;
	}

	public void setAddtxt(String addtxt) {
		this.addtxt = addtxt;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Long getSize() {
		return size;
	}

	/**
	 * Also derives width and height from the tables, so setSize(2) gives width 4 and height 2; a
	 * size outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	 */
	public void setSize(int size) {
		this.size = size;
		setWidth((long) widths[size]);
		setHeight((long) heights[size]);
	}
	
	/**
	 * Stores only the size and leaves width and height as they were.
	 */
	public void setSize(Long size) {
		this.size = size;
	}

	/**
	 * Backed by the index field, which the table stores in its sequence column.
	 */
	public Long getSequence() {
		return index;
	}

	public void setSequence(Long sequence) {
		this.index = sequence;
	}

	public Long getSmallIndex() {
		return smallIndex;
	}

	public void setSmallIndex(Long smallIndex) {
		this.smallIndex = smallIndex;
	}

	@Override
	public String toString() {
		return getTType() + ": " + getTContent();
	}

	public Integer getUseCount() {
		return useCount;
	}

	public void setUseCount(Integer useCount) {
		this.useCount = useCount;
	}
	

}
