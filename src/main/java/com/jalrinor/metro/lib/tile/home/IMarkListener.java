package com.jalrinor.metro.lib.tile.home;

/**
 * A view that follows the marked tile (TILE_MARKED); the home activity calls it on every change.
 */
public interface IMarkListener {

	void markChanged();
}
