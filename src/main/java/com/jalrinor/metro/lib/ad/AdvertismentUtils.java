/*
 * Decides when to show a full-screen ad and launches it through an implicit intent.
 * showAdvertismentIfNessesary chains shouldShowAdvertisment, which keeps a static per-process call
 * counter, with showAdvertisment, and logs any error instead of throwing it.
 */
package com.jalrinor.metro.lib.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.metro.lib.license.WinVersionUtils;
import com.jalrinor.metro.lib.utils.IntentUtils;

import java.util.Calendar;
import java.util.Date;

public class AdvertismentUtils {

	private static final String TAG = "AdvertismentUtils";

	private static int lastAddShow = 0;
	public static int LAST_ADD_LIMIT = 8;
	public static final double INFO_POSSIBILITY = .1;
	public static final double ADD_POSSIBILITY = .2;

	/**
	 * Returns true only before a fixed cutoff date and only if a specific unlock package is
	 * installed; on or after the cutoff it returns false without checking for the package.
	 */
	public static boolean isUnlockInstalled(Context ctx) {
		boolean unlockInstalled = false;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date now = cal.getTime();

		cal.set(Calendar.YEAR, 2014);
		cal.set(Calendar.MONTH, Calendar.JULY);
		cal.set(Calendar.DAY_OF_MONTH, 20);
		Date endDate = cal.getTime();

		if (now.before(endDate)) {
			Log.v(TAG, "Date specified [" + endDate + "] is before today [" + now + "]");
			// hide add for some time
			unlockInstalled = IntentUtils.isPackageInstalled(ctx, "com.gardabex.win8.unlock");
		} else {
			Log.v(TAG, "Date specified [" + endDate + "] is NOT before today [" + now + "]");
		}
		return unlockInstalled;
	}

	public static void showAdvertisment(Context context) {
		// The intent names no component, so it goes to whichever activity declares ACTION_SYNC
		// with this MIME type. The context must be an Activity, or the cast throws.
		Intent adIntent = new Intent(Intent.ACTION_SYNC);
		adIntent.setType("advertisment/admob");
		((Activity) context).startActivityForResult(adIntent, 9);
	}
	
	public static void showAdvertismentIfNessesary(Context context) {
		try {
			boolean shouldShowAdvertisment = shouldShowAdvertisment(context);
			if(shouldShowAdvertisment) {
				showAdvertisment(context);
			}
		} catch (Throwable t) {
			LogHelper.e(TAG, t.getMessage(), t);
		}
	}

	/**
	 * Pro users return false before the counter moves. Otherwise the first eight calls after a
	 * reset return false; from the ninth call on, each call shows an ad with a 20% chance, and a
	 * show resets the counter to 0.
	 */
	public static boolean shouldShowAdvertisment(Context context) {
		// we don't have to show any ads
		if (WinVersionUtils.isProAllowed(context)) {
			return false;
		}
		// count calls since the last ad
		lastAddShow++;
		
		boolean showAdd = lastAddShow > LAST_ADD_LIMIT && Math.random() < ADD_POSSIBILITY;
		if(showAdd) {
			lastAddShow = 0;
		}
		return showAdd;
	}
}
