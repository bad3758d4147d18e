package com.jalrinor.metro.lib;

/**
 * The two screens of the home activity: the tile home screen and the app drawer.
 */
public enum MetroHomeMode {
	HOMESCREEN, APPDRAWER
}
