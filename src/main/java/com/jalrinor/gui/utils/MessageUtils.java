/*
 * Shows a fresh AlertDialog with a localized info, warning or error title and the given message;
 * the three methods differ only in the title resource, and no buttons are set.
 */
package com.jalrinor.gui.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.jalrinor.gui.R;

public class MessageUtils {
	public static void showInfoMessage(Context ctx, String message) {
		AlertDialog.Builder b = new AlertDialog.Builder(ctx);
		b.setTitle(ctx.getString(R.string.info));
		
		b.setMessage(message);
		b.show();
	}
	
	public static void showWarnMessage(Context ctx, String message) {
		AlertDialog.Builder b = new AlertDialog.Builder(ctx);
		b.setTitle(ctx.getString(R.string.warn));
		
		b.setMessage(message);
		b.show();
	}
	
	public static void showErrorMessage(Context ctx, String message) {
		AlertDialog.Builder b = new AlertDialog.Builder(ctx);
		b.setTitle(ctx.getString(R.string.error));
		
		b.setMessage(message);
		b.show();
	}
}
