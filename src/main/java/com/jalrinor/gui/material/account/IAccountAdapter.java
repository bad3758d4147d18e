package com.jalrinor.gui.material.account;

/**
 * The signed-in account as the drawer's account box shows it; any value may be null.
 */
public interface IAccountAdapter {

    String getCoverUrl();

    String getProfileImageUrl();

    String getDisplayName();

    String getEmail();
}
