/*
 * Reads each account detail from AccountUtils preferences: cover URL, image URL and display name
 * stored for the active account, and the active account name as email, null when nothing is
 * stored.
 */
package com.jalrinor.gui.material.account;

import android.content.Context;

import com.jalrinor.gui.material.util.AccountUtils;

/**
 * Adapter for Google account
 *
 */
public class GoogleAccountAdapter implements IAccountAdapter {

	private Context mContext;

	public GoogleAccountAdapter(Context context) {
		mContext = context;
	}

	@Override
	public String getCoverUrl() {
		return AccountUtils.getPlusCoverUrl(mContext);
	}

	@Override
	public String getProfileImageUrl() {
		return AccountUtils.getPlusImageUrl(mContext);
	}

	@Override
	public String getDisplayName() {
		return AccountUtils.getPlusName(mContext);
	}

	@Override
	public String getEmail() {
		return AccountUtils.getActiveAccountName(mContext);
	}

}
