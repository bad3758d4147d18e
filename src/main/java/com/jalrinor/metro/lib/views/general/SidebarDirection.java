package com.jalrinor.metro.lib.views.general;

/**
 * The screen edge a sidebar slides in from.
 */
public enum SidebarDirection {
	LEFT, RIGHT, TOP, BOTTOM
}
