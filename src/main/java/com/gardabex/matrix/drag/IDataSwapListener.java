package com.gardabex.matrix.drag;

/**
 * Told when two items of an adapter changed places.
 */
public interface IDataSwapListener {

    void onSwapEvent(int from, int to);
}
