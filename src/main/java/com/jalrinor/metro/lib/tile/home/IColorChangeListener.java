package com.jalrinor.metro.lib.tile.home;

/**
 * A view that repaints when the launcher colours change (COLOR_UPDATE).
 */
public interface IColorChangeListener {

	void colorChanged();
}
