/*
 * Adds optional growth to the grid storage. When canExtend is set, applyContainer first enlarges
 * the matrix until the container's span at the given column and row fits, then hands placement to
 * the parent class. Growth replaces the matrix field with a bigger array from createNewMatrix,
 * which subclasses must override because the base version throws. Extension is off by default, so
 * out-of-range placements go to the parent unchanged.
 */
package com.gardabex.matrix.grid;

import android.util.Log;

public class ExpandableMatrixStorageHelper<E> extends MatrixStorageHelper<E>{
    private static final String TAG =  null;

    /**
     * With the default false, applyContainer never resizes the matrix.
     */
    protected boolean canExtend = false;

    public ExpandableMatrixStorageHelper(E[][] matrix) {
        super(matrix);
    }

    public void setCanExtend(boolean canExtend) {
        this.canExtend = canExtend;
    }

    @Override
    public void applyContainer(E container, int column, int row, int containerWidth, int containerHeight) {
        if(canExtend){
            int height = matrix[0].length;
            int width = matrix.length;

            // FIXME: this could be optimized
            while(column + containerWidth > width){
                addColumn(matrix);
                height = matrix[0].length;
                width = matrix.length;
            }
            while(row + containerHeight > height){
                addRow(matrix);
                height = matrix[0].length;
                width = matrix.length;
            }

        }

        super.applyContainer(container,
                column,
                row,
                containerWidth,
                containerHeight);
    }
    /**
     * adds another column to the grid
     * @param matrix
     */
    private void addColumn(E[][] matrix) {


        // Grows by two columns; System.arraycopy copies the column array references, so existing
        // columns are reused as they are and only the last two slots keep the fresh arrays from
        // createNewMatrix.
        E[][] newMatrix = createNewMatrix(this.matrix.length +2, this.matrix[0].length);
        System.arraycopy(matrix, 0, newMatrix, 0, matrix.length); // copy to new array - leaving empty space for new column

        this.matrix = newMatrix;
    }

    protected E[][] createNewMatrix(int columnCount, int rowCount) {
        throw new UnsupportedOperationException("Method need to be overwritten");
    }

    /**
     * adds another row to the grid
     * @param matrix
     */
    private void addRow(E[][] matrix) {
        int width = this.matrix.length;
        int height = this.matrix[0].length;
        // Rows live in the inner arrays, so each cell is copied one by one into columns two
        // entries longer, and the two new trailing rows are left as created.
        E[][] newMatrix = createNewMatrix(width, height+2);
       Log.d(TAG, (new Integer(newMatrix[0].length).toString()));
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                newMatrix[j][i] = this.matrix[j][i];
            }
        }
        this.matrix = newMatrix;
        Log.d(TAG, (new Integer(this.matrix[0].length).toString()));
    }
}
