/*
 * Specializes the expandable grid storage for cells that hold IDataViewContainer objects. It
 * builds typed two-dimensional arrays when the grid grows, and it forwards each placement check
 * with the container's own column and row span. findNextFree scans the matrix and returns the
 * first cell where the container passes both the applicability check and the free check, or null
 * when no cell passes.
 */
package com.gardabex.matrix.grid;

import android.graphics.Point;

import com.gardabex.matrix.drag.IDataViewContainer;

import java.lang.reflect.Array;

public class DataViewStorageHelper<T> extends ExpandableMatrixStorageHelper<IDataViewContainer<T>>{
    private static final String TAG = "DataViewStorageHelper";

    public DataViewStorageHelper(IDataViewContainer<T>[][] matrix) {
        super(matrix);
    }

    @Override
    protected IDataViewContainer<T>[][] createNewMatrix(int column, int row) {
        // Array.newInstance is needed because a generic array cannot be created directly; the
        // first dimension is columns, matching the matrix[column][row] indexing used throughout.
        return (IDataViewContainer<T>[][]) Array.newInstance(IDataViewContainer.class, column, row);
    }
    public void applyContainer(IDataViewContainer<T> container, int column, int row) {
        applyContainer(container,
                column,
                row,
                container.getColumnCount(),
                container.getRowCount());
    }

    public boolean isApplicable(IDataViewContainer<T> container, int column, int row) {
        return isApplicable(container,
                column, row,
                container.getColumnCount(), container.getRowCount());
    }

    public boolean isMatrixFree(IDataViewContainer<T> container, int column, int row) {
        return isMatrixFree(container,
                column, row,
                container.getColumnCount(), container.getRowCount());
    }

    /**
     * Inefficient algorithm
     * @param container IDataViewContainer
     * @return Point
     */
    public Point findNextFree(IDataViewContainer<T> container){
        container.getRowCount();
        container.getColumnCount();
        // The height is read from matrix[0], so the matrix must have at least one column.
        int height = matrix[0].length;
        int width = matrix.length;
        Point point = null;
        // Rows form the outer loop, so the top-most fitting row wins, and within it the left-most
        // column; the labeled break leaves both loops at the first hit.
        matrix:for (int i = 0; i < height; i++){
            for (int j = 0; j < width; j++){
                if(isApplicable(container, j, i) && isMatrixFree(container, j, i)){
                    point = new Point(j, i);
                    break matrix;
                }
            }
        }
        return point;
    }


}
