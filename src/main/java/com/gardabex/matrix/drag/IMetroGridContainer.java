package com.gardabex.matrix.drag;

/**
 * An item of a grid: its data and the cells it spans.
 */
public interface IMetroGridContainer<T> {

    T getContainer();

    int getColumnCount();

    int getRowCount();
}
