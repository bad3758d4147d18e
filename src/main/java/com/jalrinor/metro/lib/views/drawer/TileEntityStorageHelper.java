/*
 * Adapts the generic expandable matrix storage to tiles, where each tile's own width and height
 * set the block of cells it covers. The overloads read those sizes from the tile and pass them to
 * the base class's explicit-size methods. findNextFree combines the applicability and free checks
 * to scan for the first spot where a tile fits.
 */
package com.jalrinor.metro.lib.views.drawer;

import android.graphics.Point;

import com.jalrinor.metro.lib.data.Tile;
import com.gardabex.matrix.grid.ExpandableMatrixStorageHelper;

public class TileEntityStorageHelper extends ExpandableMatrixStorageHelper<Tile> {

    public TileEntityStorageHelper(Tile[][] matrix) {
        super(matrix);
    }

    @Override
    protected Tile[][] createNewMatrix(int columnCount, int rowCount) {
        // The first index gets columnCount, so columns are the outer dimension of every matrix
        // this helper creates.
        return new Tile[columnCount][rowCount];
    }

    public void applyContainer(Tile container, int x, int y) {
        long width = container.getWidth();
        long height = container.getHeight();
        // Width and height are Long values, narrowed to int before the base call.
        applyContainer(container, x, y, (int) width, (int) height);
    }

    public boolean isApplicable(Tile container, int x, int y) {
        long width = container.getWidth();
        long height = container.getHeight();
        return isApplicable(container, x, y, (int) width, (int) height);
    }

    public boolean isMatrixFree(Tile container, int x, int y){
        int width = container.getWidth().intValue();
        int height = container.getHeight().intValue();
        return isMatrixFree(container, x, y, width, height);
    }


    /**
     * Returns the first position where the tile is both applicable and free, as Point(first index,
     * second index), or null if no position fits. The scan puts the second matrix index in the
     * outer loop and the first index in the inner loop. In a 2x2 matrix the order is (0,0), (1,0),
     * (0,1), (1,1).
     */
    public Point findNextFree(Tile container) {
        int height = container.getHeight().intValue();
        int width = container.getWidth().intValue();
        // Reading matrix[0] requires at least one entry in the first dimension.
        int columnCount = matrix[0].length;
        int rowCount = matrix.length;
        for (int c = 0; c < columnCount; c++) {
            for (int r = 0; r < rowCount; r++) {
                if (isApplicable(container, r, c) && isMatrixFree(container, r, c)) {
                    return new Point(r, c);
                }
            }
        }
        return null;
    }
}
