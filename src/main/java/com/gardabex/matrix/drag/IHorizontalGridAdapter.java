package com.gardabex.matrix.drag;

import android.view.View;
import android.view.ViewGroup;

/**
 * The data of a drag and drop grid. Counts and sizes of -1 mean unbounded or not fixed.
 */
public interface IHorizontalGridAdapter<T> {

    void addChangeListener(IDataChangeListener listener);

    void removeChangeListener(IDataChangeListener listener);

    void setParent(ViewGroup parent);

    int itemCount();

    int columnCount();

    int rowCount();

    int getColumSize();

    int getRowSize();

    View view(int index);

    void addItem(T item);

    void deleteItem(int index);

    void swapItems(int from, int to);

    boolean isLimitReached();
}
