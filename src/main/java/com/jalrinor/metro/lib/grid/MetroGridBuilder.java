package com.jalrinor.metro.lib.grid;

import com.gardabex.matrix.drag.IMetroGridContainer;
import com.gardabex.matrix.grid.MatrixStorageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A builder class for detecting the grid structure of a given Metro-UI screen based on the slots of given {@link #tiles}
 * and creating a {@link MatrixStorageHelper} for drawing the screen
 *
 * @param <E>
 */
public class MetroGridBuilder<E extends IMetroGridContainer> {

	private static final String TAG = "MetroGridBuilder";

	// TODO Should this be saved in some preferences?
	private static final int VERTICAL_GROUP_COLUMNS = 4;

	private final MatrixStorageHelper<E> helper;
	private final List<E> tiles;

	private final int maxRows = 9;

	private boolean wasted = false;

	int maximumRows;

	private int overwriteRowCount = -1;

	/**
	 * @param helper The helper class to use for later retrieval of the arranged grid
	 * @param tiles a list of views with either 1x1 or 1x2 dimensions. Sizes other than that will probably result in broken grids
	 */
	public MetroGridBuilder(final MatrixStorageHelper<E> helper, final List<E> tiles) {
		this.helper = helper;
		this.tiles = tiles;
	}

	/**
	 * @param helper The helper class to use for later retrieval of the arranged grid
	 */
	public MetroGridBuilder(final MatrixStorageHelper<E> helper) {
		this(helper, new ArrayList<E>());
	}

	/**
	 * Adds a new tile to the given tiles and rebuilds the grid
	 * @param tile the new tile to add to the grid
	 */
	public void addTile(final E tile) {
		// Rebuilds from scratch, so every tile may move, not just the new one.
		tiles.add(tile);
		build();
	}

	/**
	 * Posits the tiles that were given to this builder on a virtual grid and affects the helper to have the grid set
	 * accordingly
	 */
	public void build() {
		wasted = true;
		helper.clear();
		// A row count of 0 or below falls back to 9.
		maximumRows = overwriteRowCount <= 0 ? maxRows : overwriteRowCount;

		// The slot index continues across tiles, so each tile is placed after the previous ones
		int i = 0;
		// Slots are probed in order across all tiles; once i reaches 500 every remaining tile is
		// left unplaced.
		for (final E container : tiles) {
			final int cols = container.getColumnCount();
			final int rows = container.getRowCount();

			// Skip containers without a size
			if (cols == 0 || rows == 0) continue;

			// Slot order with 9 rows: i=0..3 fill columns 0-1 of rows 0-1, i=4..7 columns 2-3, i=8
			// starts rows 2-3; at i=72 the next 4 columns begin and row wraps to 0.
			while (i < 500) { // upper bound for the number of probed slots
				// Expand the magic 2 from the algorithm
				final int xIndexPlacement = i % 2;
				// Every full 'vertical group' get its own set width of columns
				final int verticalGroupWidth = VERTICAL_GROUP_COLUMNS * (i / (VERTICAL_GROUP_COLUMNS * maximumRows * 2));
				// Add full 'column groups' (2 columns width) and their offsets
				final int columnGroupWidths = 2 * (i % (VERTICAL_GROUP_COLUMNS * 2) / VERTICAL_GROUP_COLUMNS);
				// Add all together
				final int col = xIndexPlacement + verticalGroupWidth + columnGroupWidths;

				// Add full 'row groups' (in 2 rows) and their offset
				final int verticalOffset = i % 4 / 2;
				final int rowGroupOffset = i / 8 * 2;
				final int row = (rowGroupOffset + verticalOffset) % maximumRows;

				// Valid if the column number matches the position
				final boolean validColumnPosition = col % cols == 0;

				// Row must be aligned to the container height (4 high containers only need an even row)
				final boolean rowValidity = rows == 4 ? row % 2 == 0 : row % rows == 0;
				// Valid if we fit onto the current grid
				boolean validPosition = row + rows <= maximumRows && rowValidity;
				// Containers higher than the grid are only valid at the top row
				if (rows > maximumRows) {
					// Such a container can still only be placed if the helper reports room for it.
					validPosition |= row == 0;
				}
				// Incremented before the fit test so the next tile starts after the slot just
				// used.
				i++;

				if (validPosition && validColumnPosition && helper.wouldContainerFit(col, row, cols, rows)) {
					// If it fits, apply it to the grid
					helper.applyContainer(container, col, row, cols, rows);
					break;
				}
			}
		}
	}

	/**
	 * Sets a new overwrite value for the maximum number of rows that get auto-arranged, normally this limit is 9
	 * @param maximumRows the new maximum count
	 */
	public void setOverwriteRowCount(final int maximumRows) {
		overwriteRowCount = maximumRows;
	}
}
