package com.gardabex.matrix.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gardabex.matrix.drag.IDataViewContainer;

/**
 * A grid item that is its own view. It spans columnCount columns and one row unless a subclass
 * says otherwise; long clicks may be handed on to parentView, the grid it is placed in.
 */
public abstract class DataViewContainer<E> extends FrameLayout implements IDataViewContainer<E> {

    protected ViewGroup parentView;
    protected int columnCount = 1;

    public DataViewContainer(Context context) {
        super(context);
    }

    @Override
    public abstract E getContainer();

    /**
     * Builds the content of this view.
     */
    public abstract View initView();

    /**
     * Whether this item matches the search text.
     */
    public abstract boolean filter(String filter);

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setParent(ViewGroup parent) {
        this.parentView = parent;
    }
}
