/*
 * Supplies account details with only an email: the name of the first Google account on the device,
 * or null without account permission or accounts; cover, image and display name are always null.
 */
package com.jalrinor.gui.material.account;

import android.content.Context;

import com.jalrinor.gui.material.util.AccountUtils;

/**
 * Basic account adapter with default Google account
 *
 */
public class DefaultAccountAdapter implements IAccountAdapter {

	private Context mContext;

	public DefaultAccountAdapter(Context context) {
		mContext = context;
	}

	@Override
	public String getCoverUrl() {
		return null;
	}

	@Override
	public String getProfileImageUrl() {
		return null;
	}

	@Override
	public String getDisplayName() {
		return null;
	}

	@Override
	public String getEmail() {
		return AccountUtils.getDefaultAccount(mContext);
	}

	protected Context getContext() {
		return mContext;
	}

}
