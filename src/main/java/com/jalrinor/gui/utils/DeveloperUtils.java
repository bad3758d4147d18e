/*
 * Opens store, mail and share screens for the developer's apps and logs an analytics event after
 * each. Store links come from string resources formatted with an encoded developer name or a
 * package name. The Amazon formats are used when isKindleFire matches, and the Play formats
 * otherwise. Store and share launch failures are only logged, so their events are sent whether or
 * not a screen opened.
 */
package com.jalrinor.gui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.utils.Charsets;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class DeveloperUtils {
	
	private static final String TAG = "DeveloperUtils";


	public static void showDeveloperApps(final Context context) {
		final Intent showAppsIntent = new Intent(Intent.ACTION_VIEW);
		String developerName = context.getString(R.string.developer_name);
		try {
			// If UTF-8 is reported unsupported, the raw name is kept and the error logged; the
			// event label below records whichever form results.
			developerName = URLEncoder.encode(developerName, Charsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			Log.e("DeveloperUtils", e.getMessage(), e);
		}
		// Both store formats take the encoded name as their format argument.
		final Uri uri = Uri.parse(isKindleFire() ? context.getString(R.string.store_identifier_amazon, developerName) : context.getString(R.string.store_identifier_play, developerName));
		showAppsIntent.setData(uri);
		try {
			context.startActivity(showAppsIntent);
		} catch (final Throwable e) {
			Logger.e(TAG, e.getMessage(), e);
		}
		// The tracker is initialized with the application context before each event, so no
		// Activity is held for it.
		AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
		AnalyticsManager.sendEvent("Developer", "More", developerName, 0);
	}

	/**
	 * Nothing here catches a failure, so an exception from MailUtils.writeMail means no event is
	 * sent.
	 */
	public static void writeMail(final Context context) {
		final String mail = context.getString(R.string.developer_mail);
		MailUtils.writeMail(context, mail);
		AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
		AnalyticsManager.sendEvent("Developer", "Mail", mail, 0);
	}

	public static void share(Context context, final String subject, final String text) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		try {
			// A failure to open the chooser is only logged, and the share event is still sent.
			// NEW_TASK lets the chooser open from a context that is not an Activity (the overlay's
			// charm bar).
			context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_with))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (final Throwable e) {
			Logger.e(TAG, e.getMessage(), e);
		}
		AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
		AnalyticsManager.sendEvent("Developer", "Share", subject, 0);
	}

	/**
	 * showMarket parses this string into the URI it opens.
	 */
	public static String getStoreIdentifier(final Context context, final String packageName) {
		return isKindleFire() ? context.getString(R.string.store_package_identifier_amazon, packageName) : context.getString(R.string.store_package_identifier_play, packageName);
	}

	public static void showMarket(final Context context, final String packageName) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		final Uri uri = Uri.parse(getStoreIdentifier(context, packageName));
		intent.setData(uri);
		try {
			context.startActivity(intent);
		} catch (final Throwable e) {
			Logger.e(TAG, e.getMessage(), e);
		}
		AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
		AnalyticsManager.sendEvent("Developer", "Store", packageName, 0);
	}

	/**
	 * True only when the manufacturer is exactly "Amazon" and the model is "Kindle Fire" or starts
	 * with "KF". A model beginning "KF" from another manufacturer gives false.
	 */
	public static boolean isKindleFire() {
		final boolean modelKindle = Build.MODEL.equals("Kindle Fire");
		final boolean modelKindleHD = Build.MODEL.startsWith("KF");
		final boolean manufacturerAmazon = Build.MANUFACTURER.equals("Amazon");
		return manufacturerAmazon && (modelKindle || modelKindleHD);
	}

}
