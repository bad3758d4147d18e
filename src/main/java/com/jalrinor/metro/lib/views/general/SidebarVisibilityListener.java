package com.jalrinor.metro.lib.views.general;

/**
 * Told when a sidebar has been shown or hidden.
 */
public interface SidebarVisibilityListener {

	void show();

	void hide();
}
