package com.gardabex.matrix.drag;

import android.view.View;
import android.view.ViewGroup;

/**
 * A grid item shown by a view, which knows the grid it is placed in (null when removed).
 */
public interface IDataViewContainer<E> extends IMetroGridContainer<E> {

    View getView();

    void setParent(ViewGroup parent);
}
