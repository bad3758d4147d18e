package com.gardabex.matrix.grid;

/**
 * Marks the grids whose items can be dragged and dropped.
 */
public interface IDragDrop {
}
