/*
 * Keeps a column-major grid in which a container covering w by h cells is stored by reference in
 * every one of those cells. Callers check placement with isApplicable, isMatrixFree or
 * wouldContainerFit before applyContainer fills the rectangle. Removal, swapping, lookup and the
 * size counts each scan the whole grid and match cells with equals. Width is matrix.length and
 * height is matrix[0].length, so methods that read matrix[0] throw on an array with no columns.
 */
package com.gardabex.matrix.grid;

import android.graphics.Point;

import com.gardabex.matrix.drag.IDataViewContainer;
import com.jalrinor.basic.network.entity.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MatrixStorageHelper<E> {

    @SuppressWarnings("unused")
    private static final String TAG = "MatrixStorageHelper";

    /**
     * Indexed as [column][row]. It is the caller's array itself, not a copy, so writes here are
     * visible to whoever passed it in.
     */
    protected E[][] matrix;

    public MatrixStorageHelper(E[][] matrix) {
        this.matrix = matrix;
    }

    /**
     * Returns whether a container of the given size is aligned to this position
     * (row must be a multiple of h, col a multiple of w)
     */
    public boolean isApplicable(E c, int row, int col, int w, int h) {
        boolean applicable = true;
        // A zero w or h throws ArithmeticException. For example, row 4 with h 2 passes, but col 3
        // with w 2 fails.
        applicable &= row % h == 0;
        applicable &= col % w == 0;
        return applicable;
    }

    /**
     * Whether a certain square is free to add a new container
     *
     * @param col left column
     * @param row top row
     */
    public boolean isMatrixFree(E c, int col, int row, int w, int h) {
        int gridHeight = matrix[0].length;
        int gridWidth = matrix.length;

        // The rectangle's far edge is checked before the negative-origin check. For example, in a
        // grid 4 wide, col 2 with w 3 reaches 5 and is rejected.
        if (row + h > gridHeight || col + w > gridWidth) {
            return false;
        }

        if (col < 0 || row < 0) {
            return false;
        }

        boolean isFree = true;
        for (int y = row; y < row + h; y++) {
            for (int x = col; x < col + w; x++) {
                // The scan does not stop at the first occupied cell. Any non-null cell, even one
                // holding c itself, makes the result false.
                isFree &= (matrix[x][y] == null);
            }
        }
        return isFree;
    }

    public void swapItems(E item0, E item1) {
        // Positions are gathered before any write, so cells already changed to item0 are not
        // matched again as item0. Because of the else-if, when both items are equal every match
        // goes to the first list and ends up as item1.
        Collection<Point> items0Positions = new ArrayList<Point>();
        Collection<Point> items1Positions = new ArrayList<Point>();
        int gridHeight = matrix[0].length;
        int gridWidth = matrix.length;
        for (int y = 0; y < gridHeight; y++) {
            for (int x = 0; x < gridWidth; x++) {
                E myItem = matrix[x][y];
                if (ObjectUtils.EqualsNullSafe(myItem, item0)) {
                    items0Positions.add(new Point(x, y));
                } else if (ObjectUtils.EqualsNullSafe(myItem, item1)) {
                    items1Positions.add(new Point(x, y));
                }
            }
        }
        for (Point point : items1Positions) {
            matrix[point.x][point.y] = item0;
        }
        for (Point point : items0Positions) {
            matrix[point.x][point.y] = item1;
        }
    }

    /**
     * Adds a container
     *
     * @param col left column
     * @param row top row
     */
    public void applyContainer(E c, int col, int row, int w, int h) {
        // wouldContainerFit returns true for a negative origin and skips cells past the edge. This
        // method therefore needs its own negative check, and the rectangle must lie inside the
        // grid, or the write loop throws ArrayIndexOutOfBoundsException.
        if (!wouldContainerFit(col, row, w, h)) {
            return;
        }

        if (col < 0 || row < 0) {
            return;
        }

        for (int y = row; y < row + h; y++) {
            for (int x = col; x < col + w; x++) {
                matrix[x][y] = c;
            }
        }
    }

    /**
     * Whether no other container occupies the area at col & row
     * (cells outside the grid are ignored)
     */
    public boolean wouldContainerFit(int col, int row, int w, int h) {

        // A negative origin returns true without any scan.
        if (col < 0 || row < 0) {
            return true;
        }

        for (int y = row; y < row + h; y++) {
            for (int x = col; x < col + w; x++) {
                // Out-of-range cells are skipped. In a 3-wide grid, col 2 with w 2 checks only x =
                // 2.
                if (x < matrix.length && y < matrix[0].length && matrix[x][y] != null) {
                    return false;
                }
            }
        }
        return true;
    }

    public void removeContainer(E c) {
        int gridWidth = matrix.length;
        int gridHeight = matrix[0].length;
        for (int y = 0; y < gridHeight; y++) {
            for (int x = 0; x < gridWidth; x++) {
                E cell = matrix[x][y];
                // c must be non-null. Every cell equal to c is cleared, so a multi-cell container
                // is removed in one call.
                if (cell != null && c.equals(cell)) {
                    matrix[x][y] = null;
                }
            }
        }
    }

    /**
     * Returns a list of all data inside this grid
     */
    public List<E> getAllData() {
        List<E> data = new ArrayList<E>();
        int gridHeight = matrix[0].length;
        int gridWidth = matrix.length;
        for (int y = 0; y < gridHeight; y++) {
            for (int x = 0; x < gridWidth; x++) {
                E myItem = matrix[x][y];
                // Items come in row-major order of their first cell. The list check keeps a
                // container that spans several cells from being added more than once.
                if (myItem != null && !data.contains(myItem)) {
                    data.add(myItem);
                }
            }
        }
        return data;
    }

    /**
     * Returns the origin of a container
     */
    public Point getOrigin(IDataViewContainer dc) {
        if (dc == null) {
            return null;
        }

        int gridHeight = matrix[0].length;
        int gridWidth = matrix.length;
        for (int y = 0; y < gridHeight; y++) {
            for (int x = 0; x < gridWidth; x++) {
                E cell = matrix[x][y];
                // Rows are scanned top to bottom and cells left to right, so the first match is
                // the top-left cell of a rectangular block. Matching uses dc's equals against the
                // cell.
                if (cell != null && dc.equals(cell)) {
                    return new Point(x, y);
                }
            }
        }
        return null;
    }

    /**
     * Deletes all occurences of a container
     *
     * @return number of cleared cells
     */
    public int deleteItem(IDataViewContainer c) {
        int gridHeight = matrix[0].length;
        int gridWidth = matrix.length;
        int cnt = 0;
        for (int y = 0; y < gridHeight; y++) {
            for (int x = 0; x < gridWidth; x++) {
                E cell = matrix[x][y];
                if (cell != null && c.equals(cell)) {
                    // setParent(null) runs once for each matching cell. The count is of cells, not
                    // containers, so a 2x2 container returns 4.
                    c.setParent(null);
                    matrix[x][y] = null;
                    cnt++;
                }
            }
        }
        return cnt;
    }

    public void clear() {
        int gridHeight = matrix[0].length;
        int gridWidth = matrix.length;
        for (int y = 0; y < gridHeight; y++) {
            for (int x = 0; x < gridWidth; x++) {
                matrix[x][y] = null;
            }
        }
    }

    public E getItemAt(int col, int row) {
        int gridHeight = matrix[0].length;
        int gridWidth = matrix.length;
        // Only the upper bounds are checked, so a negative col or row throws.
        if (row >= gridHeight || col >= gridWidth) {
            return null;
        }
        return matrix[col][row];
    }

    public int getCurrentColumnCount() {
        int normalMaxX = 0;
        int gridHeight = matrix[0].length;
        int gridWidth = matrix.length;
        for (int y = 0; y < gridHeight; y++) {
            for (int x = 0; x < gridWidth; x++) {
                E cell = matrix[x][y];
                if (cell != null) {
                    normalMaxX = Math.max(normalMaxX, x);
                }
            }
        }
        // Returns the highest occupied column index plus one, so columns 0 and 2 give 3. An empty
        // grid gives 1, not 0.
        normalMaxX++;
        return normalMaxX;
    }

    public int getCurrentRowCount() {
        int normalMaxY = 0;
        int gridHeight = matrix[0].length;
        int gridWidth = matrix.length;
        for (int y = 0; y < gridHeight; y++) {
            for (int x = 0; x < gridWidth; x++) {
                E cell = matrix[x][y];
                if (cell != null) {
                    normalMaxY = Math.max(normalMaxY, y);
                }
            }
        }
        // Returns the highest occupied row index plus one. An empty grid still gives 1.
        normalMaxY++;
        return normalMaxY;
    }

    /**
     * Whether this container is in the grid already
     */
    public boolean contains(E c) {
        int gridWidth = matrix.length;
        int gridHeight = matrix[0].length;
        for (int y = 0; y < gridHeight; y++) {
            for (int x = 0; x < gridWidth; x++) {
                E cell = matrix[x][y];
                // c must be non-null.
                if (cell != null && c.equals(cell)) {
                    return true;
                }
            }
        }
        return false;
    }
}
