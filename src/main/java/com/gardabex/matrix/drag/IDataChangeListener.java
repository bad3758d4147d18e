package com.gardabex.matrix.drag;

/**
 * Told when the data of an adapter changed, so the grid rebuilds its children.
 */
public interface IDataChangeListener {

    void onChangeEvent();
}
