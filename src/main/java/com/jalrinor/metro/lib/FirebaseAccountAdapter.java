package com.jalrinor.metro.lib;

import com.jalrinor.gui.material.account.IAccountAdapter;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;

/**
 * The account of the Firebase sign-in; subclasses give name and picture, the mail is the one
 * stored at sign-in. Firebase profiles have no cover picture.
 */
public abstract class FirebaseAccountAdapter implements IAccountAdapter {

	@Override
	public String getCoverUrl() {
		return null;
	}

	@Override
	public String getEmail() {
		return MetroRuntimeProperty.FIREBASE_MAIL.get().getString();
	}
}
