/*
 * Adapter that keeps grid items in a column-by-row matrix handed to a DataViewStorageHelper at
 * construction, so placements, moves and swaps done through the helper show up in the array this
 * class reads. Items go to a requested cell when it is aligned to the item's span and free;
 * otherwise they go to the first free spot the helper finds. Each insert sets the item's parent,
 * resets the filtered list and notifies listeners. getAllData and itemCount are derived from the
 * matrix contents rather than from a separate list.
 */
package com.gardabex.matrix.grid;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.gardabex.matrix.drag.HorizontalGridAdapter;
import com.gardabex.matrix.drag.IDataSwapListener;
import com.gardabex.matrix.drag.IDataViewContainer;
import com.gardabex.matrix.utils.ListUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class MatrixGridViewAdapter<E> extends HorizontalGridAdapter {
    private static final String TAG = "MatrixGridViewAdapter";
    private MatrixGridView parent; // FIXME: remove parent from adapte
    /**
     * Same array object the helper was given; setMatrix keeps the two references in step.
     */
    private IDataViewContainer<E>[][] matrix;
    private final DataViewStorageHelper <E> matrixHelper;

    public MatrixGridViewAdapter(Context context) {
        super(context);
        // Dimensions are columns then rows, 3 by 4 from getColumnCount and getRowCount.
        matrix = ( IDataViewContainer<E>[][])Array.newInstance(IDataViewContainer.class, columnCount(),rowCount());
        matrixHelper = new DataViewStorageHelper<>(matrix);
    }
    @Override
    public int columnCount() {
        return getColumnCount();
    }
    @Override
    public int rowCount() {
        return getRowCount();
    }

    public void addItem(IDataViewContainer<E> container, int startColumn, int startRow) {
        // Both the alignment check of this class and the helper's free check must pass; otherwise
        // the item falls back to the first free spot through addItem(container).
        if(isApplicable(container, startColumn, startRow) && isMatrixFree(container, startColumn, startRow)){
            boolean inserted = performInsert(container, startColumn, startRow);
            if (!inserted) Log.d(TAG, "Could not insert item - Adapter is full");
        } else {
            Log.w(TAG, "Item not applicable, using free space");
            addItem(container);
        }
    }

    @Override
    public void addItem(IDataViewContainer item) {
        // A null spot means nothing fits, so the item is neither passed to the superclass nor
        // placed, and only a log line records it.
        Point nextFree = matrixHelper.findNextFree(item);
        boolean inserted = false;
        if(nextFree != null){
            super.addItem(item);
            inserted = performInsert(item, nextFree.x, nextFree.y);
        }

        if(!inserted) Log.d(TAG, "Could not insert item - Adapter is full");
    }

    public void deleteItem(IDataViewContainer item){
        // The helper returns how many entries it removed; zero means the item was not in the
        // matrix.
        int deleted = matrixHelper.deleteItem(item);
        if(deleted == 0)
            throw new IllegalArgumentException("Nothing was deleted");
    }

    protected boolean isApplicable(IDataViewContainer<E> container, int column, int row) {
        boolean applicable = true;
        // An item may start only at multiples of its span, e.g. a 2-wide item fits at columns 0, 2
        // and 4 but not at 1 or 3; a span of zero makes % throw ArithmeticException.
        applicable &= column % container.getColumnCount() == 0;
        applicable &= row % container.getRowCount() == 0;

        return applicable;
    }

    private boolean performInsert(IDataViewContainer<E> container, int startColumn, int startRow) {
        // The parent is set before placement, and listeners are notified only after the filtered
        // data is reset.
        container.setParent(getParent());
        matrixHelper.applyContainer(container, startColumn, startRow);
        performFiltering();
        notifyListeners();
        return true; // FIXME: simplify as the current Implementation always returns true -> remove return value or implement propper check
    }
    public boolean isMatrixFree(IDataViewContainer<E> container, int startColumn, int startRow) {

        return matrixHelper.isMatrixFree(container, startColumn, startRow);

    }
    @Override
    protected void performFiltering() {
            // Filtering is a pass-through: the filtered data and the full data become the same
            // list.
            filteredData = allData;
    }

    @Override
    public IDataViewContainer<E> getItem(int position) {
        return (IDataViewContainer<E>) getAllData().get(position);
    }

    public IDataViewContainer<E>[][] getMatrix() {
        return matrix;
    }

    public void setMatrix(IDataViewContainer<E>[][] matrix) {
        this.matrix = matrix;
        matrixHelper.matrix = matrix;
    }

    public void moveContainer(IDataViewContainer<E> dragContainer, Point oldPosition, Point newPosition) {
        // Removing first frees the cells the item held, so the new area may overlap the old one;
        // oldPosition is not read.
        matrixHelper.removeContainer(dragContainer);
        matrixHelper.applyContainer(dragContainer, newPosition.x, newPosition.y);
        notifySwapListener();
    }

    public void swapItems(IDataViewContainer<E> old, IDataViewContainer<E> current){
        this.matrixHelper.swapItems(old,current);
        this.notifySwapListener();
    }


    public void setParent(MatrixGridView parent) {
        this.parent = parent; // TODO: do we realy need a parent within the adapter?
        super.setParent(parent);
        // FIXME: use functional aproach
        List<IDataViewContainer<E>> allData = matrixHelper.getAllData();
        for (IDataViewContainer<E> listContainer : allData){
            listContainer.setParent(parent);
        }


    }


    private void notifySwapListener() {
        for (IDataSwapListener listener : ListUtils.nullSafe(swapListeners)){
            listener.onSwapEvent(1,1); // FIXME: missing argument
        }
    }
    @Override
    public List<IDataViewContainer> getAllData() {
        // Walks rows, then columns, and lists each distinct container once at its first cell in
        // that order; a container spanning several cells fills several entries but is added only
        // once.
        List<IDataViewContainer> allDataContainers = new ArrayList<>();

        int rows = matrix[0].length;
        int columns = matrix.length;
        IDataViewContainer<E> container;
        for(int row = 0; row < rows; row++){
            for(int column = 0; column < columns; column++){
                container = matrix[column][row];
                if(container != null && !allDataContainers.contains(container)){
                    allDataContainers.add(container);
                }
            }
        }
        return allDataContainers;
    }
    protected int deleteEmptyRows() {
        int deletedCount = 0;
        int height = matrix[0].length;
        int width = matrix.length;

        // A row with any non-null cell jumps to the next row through the label; an empty row is
        // removed by shifting the later rows up. E.g. with height 4 and rows 1 and 2 empty, row 1
        // is cleared, index 1 is checked again and holds the former row 2, which is cleared too,
        // so 2 is returned. The array keeps its size, and empty rows gather at the bottom.
        rows:for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                if(matrix[column][row] != null){
                    continue rows;
                }
            }
            clearRow(row);
            deletedCount+=1;
            // The row below moved into this index and is checked again; the cleared last row is not.
            row--;
            height--;

        }

        return deletedCount;
    }

    protected int deleteEmptyColumns() {
        // FIXME: allmost the same as delete empty row - maybe move into MatrixStorageHelper
        int deletedCount = 0;
        int height = matrix[0].length;
        int width = matrix.length;

        // Same scheme as deleteEmptyRows, applied to columns, which shift left.
        columns:for (int column = 0; column < width; column++) {
            for (int row = 0; row < height; row++) {
                if(matrix[column][row] != null){
                    continue columns;
                }
            }
            clearCol(column);
            deletedCount+=1;
            // The column to the right moved into this index and is checked again; the cleared last column is not.
            column--;
            width--;

        }

        return deletedCount;
    }

    private void clearRow(int row) {
        // FIXME: allmost same as clear col - maybe move into MatrixStorageHelper

        int height = matrix[0].length;
        int width = matrix.length;

        // Shifts every row below the given one up by one and nulls the last row, using the full
        // array height each time; the array dimensions never change.
        while (row < height -1){
            for (int column = 0; column < width; column++) {
                matrix[column][row] = matrix[column][row + 1];

            }
            row+=1;
        }
        for (int column = 0; column < width; column++) {
            matrix[column][height - 1] = null;
        }
    }
    private void clearCol(int column) {
        // TODO: this method could be moved into MatrixStorageHelper

        int height = matrix[0].length;
        int width = matrix.length;

        // Shifts every column to the right of the given one left by one and nulls the last column.
        while (column < width -1){
            for (int row = 0; row < height; row++) {
                matrix[column][row] = matrix[column + 1][row];
            }
            column+=1;
        }
        for (int row = 0; row < height; row++) {
            matrix[width - 1][row] = null;
        }

    }
    public Point getOrigin(IDataViewContainer item) {
        return matrixHelper.getOrigin(item);
    }
    @Override
    public int itemCount() {
        return matrixHelper.getAllData().size();
    }

    public IDataViewContainer<E> getItemAt(int column, int row) {
        return matrixHelper.getItemAt(column, row);
    }
    @Override
    public int getColumSize() {
        // -1 means no fixed cell width, so a grid view that checks for -1 sizes its cells from its
        // own dimensions.
        return -1;
    }

    @Override
    public int getRowSize() {
        return -1;
    }
    public int getCurrentColumCount() {
        return matrixHelper.getCurrentColumnCount();
    }

    public int getCurrentRowCount(){
        return matrixHelper.getCurrentRowCount();
    }
    public int getColumnCount() {
        // Fixed grid size that the constructor uses to size the matrix; columnCount and rowCount
        // report these same values.
        return 3;
    }

    public int getRowCount() {
        return 4;
    }
    public boolean contains(IDataViewContainer dragContainer) {
        return matrixHelper.contains(dragContainer);
    }



}
