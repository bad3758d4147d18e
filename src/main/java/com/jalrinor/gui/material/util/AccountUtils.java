/*
 * Keeps Google account state in the default shared preferences. The chosen account name sits under
 * one fixed key. Per-account values (auth token, profile name, image and cover URLs, a generated
 * key) sit under keys formed by appending the account name to a prefix. Getters that take only a
 * Context resolve the active account first and return null when none is set, while setters given
 * an explicit account name write without checking it. Token refresh invalidates the current token
 * with Google Play services, clears it, then requests a new one and stores it under the active
 * account.
 */
package com.jalrinor.gui.material.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableNotifiedException;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.utils.ApplicationUtils;

import java.io.IOException;
import java.util.UUID;

/**
 * Utilities related to accounts
 *
 */
public class AccountUtils {

	public static final String[] AUTH_SCOPES = { "https://www.googleapis.com/auth/plus.login",
	        "https://www.googleapis.com/auth/drive.appdata",
	        "https://www.googleapis.com/auth/userinfo.email" };
	public static final String CONTENT_AUTHORITY = "com.google.samples.apps.iosched";
	/**
	 * Built once in the static block as "oauth2:" followed by each scope and a space. With the
	 * three scopes above, that is "oauth2:" then the three URLs, each followed by a space,
	 * trailing space included.
	 */
	static final String AUTH_TOKEN_TYPE;
	private static final String TAG = "AccountUtils";
	private static final String PREF_ACTIVE_ACCOUNT = "chosen_account";
	private static final String PREFIX_PREF_AUTH_TOKEN = "auth_token_";
	private static final String PREFIX_PREF_PLUS_NAME = "plus_name_";
	private static final String PREFIX_PREF_PLUS_PROFILE_ID = "plus_profile_id_";
	private static final String PREFIX_PREF_PLUS_IMAGE_URL = "plus_image_url_";
	private static final String PREFIX_PREF_PLUS_COVER_URL = "plus_cover_url_";
	private static final String PREFIX_PREF_GCM_KEY = "gcm_key_";

	static {
		StringBuilder sb = new StringBuilder();
		sb.append("oauth2:");
		for (int i = 0, len = AUTH_SCOPES.length; i < len; i++) {
			sb.append(AUTH_SCOPES[i]).append(" ");
		}
		AUTH_TOKEN_TYPE = sb.toString();
	}

	private static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean hasActiveAccount(Context context) {
		// A missing or empty stored name both count as no active account.
		return !TextUtils.isEmpty(getActiveAccountName(context));
	}

	public static String getActiveAccountName(Context context) {
		return getSharedPreferences(context).getString(PREF_ACTIVE_ACCOUNT, null);
	}

	public static Account getActiveAccount(Context context) {
		String accountName = getActiveAccountName(context);
		// Only null is rejected here, so an empty stored name still yields an Account.
		if (accountName != null) {
			return new Account(accountName, "com.google");
		} else {
			return null;
		}
	}

	public static boolean setActiveAccount(Context context, String accountName) {
		Logger.d(TAG, "Set active account to: " + accountName);
		// apply writes asynchronously, and the method returns true whatever the write outcome.
		getSharedPreferences(context).edit().putString(PREF_ACTIVE_ACCOUNT, accountName).apply();
		return true;
	}

	private static String makeAccountSpecificPrefKey(Context context, String baseKey) {
		// Returns null when no account is active, so the result is only usable after that check.
		if (!hasActiveAccount(context)) {
			return null;
		}
		String accountName = getActiveAccountName(context);
		return makeAccountSpecificPrefKey(accountName, baseKey);
	}

	private static String makeAccountSpecificPrefKey(String accountName, String baseKey) {
		// The prefix comes first, then the name: "auth_token_" with account "a" gives
		// "auth_token_a". A null name appends the text "null".
		return baseKey + accountName;
	}

	public static String getAuthToken(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return hasActiveAccount(context) ? sp.getString(
		        makeAccountSpecificPrefKey(context, PREFIX_PREF_AUTH_TOKEN), null) : null;
	}

	public static String getDefaultAccount(Context context) {
		// Returns null without reading accounts when the app lacks account permission.
		if (!ApplicationUtils.hasAccountPermission(context)) {
			Logger.d(TAG, "No account permission");
			return null;
		}
		Logger.d(TAG, "Choosing default account (first account on device)");
		Account[] accounts = getAvailableAccounts(context);
		if (accounts != null && accounts.length > 0) {
			Logger.d(TAG, "Default account is: " + accounts[0].name);
			return accounts[0].name;
		} else {
			Logger.w(TAG, "No Google accounts on device; not setting default account.");
			return null;
		}
	}

	public static Account[] getAvailableAccounts(Context context) {
		AccountManager am = AccountManager.get(context);
		Account[] accounts = am.getAccountsByType("com.google");
		// An empty result is turned into null, so callers must test for null rather than length
		// alone.
		if (accounts.length == 0) {
			accounts = null;
			Logger.w(TAG, "No Google accounts on device; not setting default account.");
		}
		return accounts;
	}

	public static void setAuthToken(Context context, String accountName, String authToken) {
		// Only the token length is logged, not its value; a null or empty token logs 0.
		Logger.i(
		        TAG,
		        "Auth token of length " + (TextUtils.isEmpty(authToken) ? 0 : authToken.length())
		                + " for " + accountName);
		SharedPreferences sp = getSharedPreferences(context);
		String key = makeAccountSpecificPrefKey(accountName, PREFIX_PREF_AUTH_TOKEN);
		sp.edit().putString(key, authToken).apply();
		Logger.v(TAG, "Auth Token stored for " + accountName);
	}

	public static void setAuthToken(Context context, String authToken) {
		if (hasActiveAccount(context)) {
			setAuthToken(context, getActiveAccountName(context), authToken);
		} else {
			Logger.e(TAG, "Can't set auth token because there is no chosen account!");
		}
	}

	static void invalidateAuthToken(Context context) {
		// The stored token is read before being cleared, so the value in use is the one
		// invalidated. Storing null then removes the preference entry.
		GoogleAuthUtil.invalidateToken(context, getAuthToken(context));
		setAuthToken(context, null);
	}

	public static boolean hasToken(Context context, String accountName) {
		SharedPreferences sp = getSharedPreferences(context);
		String token = sp.getString(makeAccountSpecificPrefKey(accountName, PREFIX_PREF_AUTH_TOKEN),
		        null);
		// Works for any account name, active or not. An empty stored token counts as absent.
		return !TextUtils.isEmpty(token);
	}

	public static void setPlusName(Context context, String accountName, String plusName) {
		getSharedPreferences(context).edit()
		        .putString(makeAccountSpecificPrefKey(accountName, PREFIX_PREF_PLUS_NAME), plusName)
		        .apply();
	}

	public static String getPlusName(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		// The key is null when no account is active, but the ternary then returns null without
		// reading it.
		String key = makeAccountSpecificPrefKey(context, PREFIX_PREF_PLUS_NAME);
		return hasActiveAccount(context) ? sp.getString(key, null) : null;
	}

	public static void setPlusImageUrl(Context context, String accountName, String imageUrl) {
		SharedPreferences sp = getSharedPreferences(context);
		String key = makeAccountSpecificPrefKey(accountName, PREFIX_PREF_PLUS_IMAGE_URL);
		sp.edit().putString(key, imageUrl).apply();
	}

	public static String getPlusImageUrl(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return hasActiveAccount(context) ? sp.getString(
		        makeAccountSpecificPrefKey(context, PREFIX_PREF_PLUS_IMAGE_URL), null) : null;
	}

	public static void refreshAuthToken(Context context) {
		invalidateAuthToken(context);
		// CONTENT_AUTHORITY is passed as the scope argument of the token request.
		tryAuthenticateWithErrorNotification(context, CONTENT_AUTHORITY);
	}

	public static void setPlusCoverUrl(Context context, String accountName, String coverUrl) {
		SharedPreferences sp = getSharedPreferences(context);
		String key = makeAccountSpecificPrefKey(accountName, PREFIX_PREF_PLUS_COVER_URL);
		sp.edit().putString(key, coverUrl).apply();
	}

	/**
	 * getTokenWithNotification performs network I/O and blocks, so this must run off the main
	 * thread. On failure nothing is stored, which after refreshAuthToken leaves the token cleared.
	 */
	static void tryAuthenticateWithErrorNotification(Context context, String scope) {
		try {
			String accountName = getActiveAccountName(context);
			if (accountName != null) {
				Logger.i(TAG, "Requesting new auth token (with notification)");
				setAuthToken(
				        context,
				        GoogleAuthUtil.getTokenWithNotification(context, accountName,
				                AUTH_TOKEN_TYPE, null, scope, null));
			} else {
				Logger.e(TAG, "Can't try authentication because no account is chosen.");
			}
		} catch (UserRecoverableNotifiedException ex) {
			// Google Play services has posted a notification for the user to resolve; no token is
			// saved.
			Logger.w(TAG, "User recoverable exception. Check notification.", ex);
		} catch (GoogleAuthException ex) {
			Logger.e(TAG, "Unrecoverable authentication exception: " + ex.getMessage(), ex);
		} catch (IOException ex) {
			Logger.e(TAG, "transient error encountered: " + ex.getMessage());
		}
	}

	public static String getPlusCoverUrl(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		String key = makeAccountSpecificPrefKey(context, PREFIX_PREF_PLUS_COVER_URL);
		return hasActiveAccount(context) ? sp.getString(key, null) : null;
	}

	public static void setGcmKey(Context context, String accountName, String key) {
		SharedPreferences sp = getSharedPreferences(context);
		String accountKey = makeAccountSpecificPrefKey(accountName, PREFIX_PREF_GCM_KEY);
		sp.edit().putString(accountKey, key).apply();
		Logger.d(TAG,
		        "GCM key of account " + accountName + " set to: " + sanitizeGcmKey(key));
	}

	public static String getGcmKey(Context context, String accountName) {
		SharedPreferences sp = getSharedPreferences(context);
		String accountKey = makeAccountSpecificPrefKey(accountName, PREFIX_PREF_GCM_KEY);
		String key = sp.getString(accountKey, null);
		// For a missing or empty key, a random UUID is generated and stored, so later calls for
		// the same account return that UUID.
		if (TextUtils.isEmpty(key)) {
			key = UUID.randomUUID().toString();
			Logger.d(TAG, "No GCM key on account " + accountName
			        + ". Generating random one: " + sanitizeGcmKey(key));
			setGcmKey(context, accountName, key);
		}
		return key;
	}

	public static String sanitizeGcmKey(String gcmKey) {
		if (gcmKey == null) {
			return "(null)";
		} else {
			// A key longer than 8 characters shows its first and last four characters around eight
			// dots, so a 36-character UUID shows 8 of its characters. Keys of 8 or fewer
			// characters are fully masked.
			return gcmKey.length() > 8 ? gcmKey.substring(0, 4) + "........"
			        + gcmKey.substring(gcmKey.length() - 4) : "........";
		}
	}

}
