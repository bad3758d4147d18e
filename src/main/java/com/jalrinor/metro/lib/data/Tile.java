/*
 * Mutable in-memory model of one launcher tile: its type and content, group, placement, size code,
 * colour and ordering. The size code indexes the widths and heights tables, which give the tile's
 * footprint in grid cells. toEntity copies the stored fields into a MetroTileEntity for
 * persistence.
 */
package com.jalrinor.metro.lib.data;

public class Tile {
	public static final int SIZE_XXXLARGE = 5;
	public static final int SIZE_XXLARGE = 4;
	public static final int SIZE_XLARGE = 3;
	public static final int SIZE_LARGE = 2;
	public static final int SIZE_MEDIUM = 1;
	public static final int SIZE_SMALL = 0;
	public static final int SIZE_PUBNATIVE=6;

	/** Array with the possible widths */
	public static final int[] widths = { 1, 2, 4, 4, 4, 8,7 };

	/** Array with the possible heights */
	public static final int[] heights = { 1, 2, 2, 4, 8, 8, 6 };

	public static final int TYPE_APP = 1;
	public static final int TYPE_FUNCTION = 2;
	public static final int TYPE_WIDGET = 3;
	public static final int TYPE_FILE = 4;
	public static final int TYPE_CONTACT = 5;
	public static final int TYPE_SHORTCUT = 6;

	/**
	 * Boxed so an unsaved tile can hold a null id; toEntity skips a null or negative id.
	 */
	Long id;
	long gridX;
	long gridY;
	/**
	 * These two fields are written by the setters, but getHeight and getWidth compute their values
	 * from size.
	 */
	@Deprecated
	long height;
	@Deprecated
	long width;

	long groupID;
	long tType;
	String tContent;
	String background;
	String addtxt;
	String icon;
	long size;

	long index;
	long smallIndex;
	
	int useCount;

	public Long getGid() {
		return this.id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public void setGid(final Long gid) {
		this.id = gid;
	}

	public Long getGridX() {
		return this.gridX;
	}

	/**
	 * The field is primitive, so a null argument throws NullPointerException on unboxing; the
	 * other Long setters behave the same way.
	 */
	public void setGridX(Long gridX) {
		this.gridX = gridX;
	}

	public Long getGridY() {
		return this.gridY;
	}

	public void setGridY(Long gridY) {
		this.gridY = gridY;
	}

	public Long getHeight() {
		// A size outside 0 to 6 throws ArrayIndexOutOfBoundsException.
		return Long.valueOf(heights[(int) size]);
	}

	public void setHeight(Long height) {
		this.height = height;
	}

	public Long getWidth() {
		return Long.valueOf(widths[(int) size]);
	}

	public void setWidth(Long width) {
		this.width = width;
	}

	public Long getGroupID() {
		return this.groupID;
	}

	public void setGroupID(Long groupID) {
		this.groupID = groupID;
	}

	public Long getTType() {
		return this.tType;
	}

	public void setTType(Long tType) {
		this.tType = tType;
	}

	public String getTContent() {
		return this.tContent;
	}

	public void setTContent(String tContent) {
		this.tContent = tContent;
	}

	public String getAddtxt() {
		return this.addtxt;
	}

	public void setAddtxt(String addtxt) {
		this.addtxt = addtxt;
	}

	/**
	 * @return the background
	 */
	public String getBackground() {
		return this.background;
	}

	/**
	 * @param background
	 *            the background to set
	 */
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
	 * A code outside 0 to 6 throws from the widths lookup after size has already been assigned,
	 * leaving width and height unchanged.
	 */
	public void setSize(final int Index) {
		this.size = Index;
		setWidth(Long.valueOf(widths[Index]));
		setHeight(Long.valueOf(heights[Index]));
	}

	/**
	 * This overload sets only size and leaves the deprecated width and height fields alone.
	 */
	public void setSize(Long size) {
		this.size = size;
	}

	public Long getSequence() {
		return this.index;
	}

	public void setSequence(Long s) {
		this.index = s;
	}
	
	public Long getSmallIndex() {
		return smallIndex;
	}

	public void setSmallIndex(Long smallIndex) {
		this.smallIndex = smallIndex;
	}

	@Override
	public String toString() {
		return this.getTType() + ": " + this.getTContent();
	}

	/**
	 * @return the useCount
	 */
	public Integer getUseCount() {
		return useCount;
	}

	/**
	 * @param useCount
	 *            the useCount to set
	 */
	public void setUseCount(Integer useCount) {
		this.useCount = useCount;
	}

	/**
	 * id is copied only when it is non-null and at least 0. Grid position, addtxt and useCount
	 * have no column and are not carried over.
	 */
	public MetroTileEntity toEntity() {
		MetroTileEntity entity = new MetroTileEntity();
		if (this.id != null && this.id >= 0) {
			entity.setId(this.id);
		}
		entity.setSize(size);
		entity.setIndex(index);
		entity.setSmallIndex(smallIndex);
		entity.setBackground(background);
		entity.setContent(tContent);
		entity.setGroupID(groupID);
		entity.setType(tType);
		entity.setIcon(icon);
		return entity;
	}
}
