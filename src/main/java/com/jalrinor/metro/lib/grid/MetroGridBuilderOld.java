package com.jalrinor.metro.lib.grid;

import android.util.Log;

import com.gardabex.matrix.data.IMetroViewContainer;
import com.gardabex.matrix.grid.MatrixStorageHelper;

import java.util.List;

public class MetroGridBuilderOld<E> {

	private static final String TAG = "MetroGridBuilder";

	// TODO Should this be saved in some preferences?
	private static final int VERTICAL_GROUP_COLUMNS = 4;

	private final MatrixStorageHelper helper;
	private final List<IMetroViewContainer<E>> tiles;

	private final int maxRows = 9;
	private boolean wasted = false;

	private int currentTinyGroup = 0;

	int maximumRows;

	private int currentRow = 0;
	private int currentCol = 0;

	private int lastRowCount = 0;
	private int lastColCount = 0;

	private int smallIndex;

	private int overwriteRowCount = -1;

	/**
	 * @param helper The helper class to use for later retrieval of the arranged grid
	 * @param tiles a list of views with either 1x1 or 1x2 dimensions. Sizes other than that will result in broken grids
	 */
	public MetroGridBuilderOld(MatrixStorageHelper<E> helper, List<IMetroViewContainer<E>> tiles) {
		this.helper = helper;
		this.tiles = tiles;
	}

	/**
	 * Posits the tiles that were given to this builder on a virtual grid and affects the helper to have the grid set
	 * accordingly
	 */
	public void build() {
		// Each instance builds once; a second call throws.
		if (wasted) {
			throw new IllegalStateException("Builder cannot be used more than once");
		}
		wasted = true;
		helper.clear();
		maximumRows = overwriteRowCount <= 0 ? maxRows : overwriteRowCount;
		int index = 0;
		// Column and row counts must be non-zero, since the modulo checks divide by them.
		for (final IMetroViewContainer<E> container : tiles) {
			final int col = container.getColumnCount();
			final int row = container.getRowCount();

			while (index < 500) { // upper bound for the number of probed slots
				// Expand the magic 2 from the algorithm
				final int verticalOffset = index % 2;
				final int verticalGroupWidth = VERTICAL_GROUP_COLUMNS * (index / (VERTICAL_GROUP_COLUMNS * maximumRows * 2));
				final int leftOffsetInGroup = 2 * (index % (VERTICAL_GROUP_COLUMNS * 2) / VERTICAL_GROUP_COLUMNS);
				final int indexCol = verticalOffset + verticalGroupWidth + leftOffsetInGroup;

				// Each block of 8 slots covers two rows, e.g. index 8 to 15 start at row 2.
				final int bigGroupRow = index / (VERTICAL_GROUP_COLUMNS * 2);
				final int verticalOffsetStep = bigGroupRow * 2;
				final int verticalOffsetValue = index % 4 / 2;
				final int indexRow = (verticalOffsetStep + verticalOffsetValue) % maximumRows;

				// Row must be aligned to the container height (4 high containers only need an even row)
				boolean rowValidity = indexRow % 2 == 0;
				if (row != 4) {
					rowValidity = indexRow % row == 0;
				}
				final boolean validPosition = indexRow + row <= maximumRows && rowValidity;

				// Valid if the column number matches the position
				final boolean validColumnPosition = indexCol % col == 0;

				// Incremented before the fit test so the next tile starts after the slot used.
				index++;

				if (validPosition && validColumnPosition && helper.wouldContainerFit(indexCol, indexRow, col, row)) {
					helper.applyContainer(container, indexCol, indexRow, col, row);
					break;
				}
			}

		}

		// Logs the grid row by row, X for an occupied cell and O for an empty one.
		StringBuffer buffer = new StringBuffer();
		final int cols = helper.getCurrentColumnCount();
		final int rows = helper.getCurrentRowCount();
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				if (helper.getItemAt(col, row) != null) {
					buffer.append("X");
				} else {
					buffer.append("O");
				}
			}
			buffer.append("\n");
		}
		Log.d(TAG, buffer.toString());
	}

	private void checkSmallIndex(final int col, final int row) {
		if (col == 1 && row == 1) {
			if (smallIndex == 2) {
				currentRow++;
				currentCol -= 2;
			} else if (smallIndex == 4) {
				if (currentCol < (currentTinyGroup + 1) * VERTICAL_GROUP_COLUMNS) {
					currentRow--;
				}
			}
			// After four small tiles the count starts over at 0.
			smallIndex = (smallIndex % VERTICAL_GROUP_COLUMNS);
		} else {
			if (smallIndex == 1) {
				currentCol++;
			} else if (smallIndex == 3) {
				currentCol++;
				currentRow--;
			} else if (smallIndex == 4) {
				currentRow--;
			}
			smallIndex = 0;
		}
	}

	private void checkColumn(final int col, final int row) {
		while (!isColumnApplicable(col)) {
			currentCol++;
			checkColumn(row, col);
		}
		if (currentCol >= (currentTinyGroup + 1) * VERTICAL_GROUP_COLUMNS) {
			currentCol = currentTinyGroup * VERTICAL_GROUP_COLUMNS;
			currentRow += lastRowCount;
			checkRow(row);
			while (!isColumnApplicable(col)) {
				currentCol++;
				checkColumn(row, col);
			}
			while (!isRowApplicable(row)) {
				currentRow++;
				checkRow(row);
			}
		}
	}

	private void checkRow(final int row) {
		// A tile running past the last row moves to row 0 of the next 4 column group, e.g. group 1
		// starts at column 4.
		if ((currentRow + row) > maximumRows) {
			currentTinyGroup++;
			currentRow = 0;
			currentCol = currentTinyGroup * VERTICAL_GROUP_COLUMNS;
		}
		while (!isRowApplicable(row)) {
			currentRow++;
			checkRow(row);
		}
	}

	/**
	 * Height 4 needs an even row; any other height needs a row that is a multiple of it.
	 */
	private boolean isRowApplicable(final int row) {
		boolean rowValidity = currentRow % 2 == 0;
		boolean result = false;
		if (row != 4) {
			rowValidity = currentRow % row == 0;
		}
		result = rowValidity;
		return result;
	}

	private boolean isColumnApplicable(final int col) {
		return currentCol % col == 0;
	}

	public void setOverwriteRowCount(int overwriteRowCount) {
		this.overwriteRowCount = overwriteRowCount;
	}
}
