package com.gardabex.matrix.data;

import com.gardabex.matrix.drag.IDataViewContainer;

/**
 * A home-screen tile with a stored place in the tile order.
 */
public interface IMetroViewContainer<E> extends IDataViewContainer<E> {

    int getIndex();

    void setIndex(int index);

    int getSmallIndex();
}
