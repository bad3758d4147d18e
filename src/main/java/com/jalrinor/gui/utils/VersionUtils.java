/*
 * Decides pro status and shows the premium purchase message. Static entry points forward to one
 * instance that InjectionRegistry supplies on first use, so a registered subclass can override the
 * Impl methods. By default, pro means the application package name ends in ".pro".
 */
package com.jalrinor.gui.utils;

import android.app.Activity;
import android.content.Context;

import com.jalrinor.basic.registry.InjectionRegistry;
import com.jalrinor.gui.actions.BuyPremiumMessage;

public class VersionUtils {

	// instances are obtained through InjectionRegistry
	protected VersionUtils() {
	}

	public static boolean isProVersion(final Context context) {
		return getInstance().isProVersionImpl(context);
	}

	public boolean isProVersionImpl(final Context context) {
		return isProPackageImpl(context);
	}

	protected boolean isProPackageImpl(final Context context) {
		String packagename = context.getApplicationContext().getPackageName();
		return packagename != null && packagename.endsWith(".pro");
	}

	public static boolean isProPackage(final Context context) {
		return getInstance().isProPackageImpl(context);
	}

	public static void showBuyPremium(final Activity context) {
		String packagename = context.getPackageName();
		// For com.example.app the target becomes com.example.app.pro; a name already ending in
		// ".pro" is kept.
		showBuyPremium(context, packagename.endsWith(".pro") ? packagename : packagename + ".pro");
	}

	public static void showBuyPremium(final Activity context, String packagename) {
		showBuyPremium(context, packagename, null);
	}

	public static void showBuyPremium(final Activity context, final String packagename,
			final String extra) {
		ActivityUtils.hideKeyboard(context);
		// The keyboard is hidden on the calling thread, while the message is built and shown on
		// the UI thread.
		context.runOnUiThread(new Runnable() {
			public void run() {
				InjectionRegistry.get(BuyPremiumMessage.class, context, packagename, extra).show(context);
			}
		});
	}

	// lazily created singleton
	protected static VersionUtils getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * INSTANCE is resolved when getInstance first touches this class, and class initialization
	 * makes that happen once.
	 */
	private static final class InstanceHolder {
		static final VersionUtils INSTANCE = InjectionRegistry.get(VersionUtils.class);
	}
}
