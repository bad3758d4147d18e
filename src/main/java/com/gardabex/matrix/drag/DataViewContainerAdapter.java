package com.gardabex.matrix.drag;

import android.view.ViewGroup;

/**
 * A grid item that is not itself a view but hands one out; it spans one cell.
 */
public abstract class DataViewContainerAdapter<E> implements IDataViewContainer<E> {

    protected ViewGroup parent;

    @Override
    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public int getRowCount() {
        return 1;
    }
}
