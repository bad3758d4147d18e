/*
 * Asks the user, through a delayed dialog, to grant usage access, handing the base class its
 * preference file name and its prompt thresholds. appLaunched forwards a launch to the base class
 * only on Lollipop or later while access is still missing. When the base class calls showMessage,
 * the dialog offers three answers, and each one writes to the given editor. OK and no-thanks set
 * dontshowagain. Later clears it and restarts the countdown from now with a launch count of 0.
 */
package com.jalrinor.metro.lib.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jalrinor.basic.utils.ApplicationUtils;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.rate.DelayedMessage;
import com.jalrinor.win8.lib.R;

public class UsageStatsQuestion extends DelayedMessage {

	protected final static String PREF_NAME = "usagestats";
	protected final static int DAYS_UNTIL_PROMPT = 3;
	protected final static int LAUNCHES_UNTIL_PROMPT = 9;
	private static final String TAG = Logger
			.makeLogTag(UsageStatsQuestion.class);
	/**
	 * Unlike the first thresholds these are not final; the constructor copies their current
	 * values, so a change reaches only instances created afterwards.
	 */
	protected static int DAYS_UNTIL_PROMPT_FOR_REMIND_LATER = 3;
	protected static int LAUNCHES_UNTIL_PROMPT_FOR_REMIND_LATER = 7;

	/**
	 * Creates a usage access question with its prompt values.
	 */
	protected UsageStatsQuestion() {
		mPreferenceName = PREF_NAME;
		mDaysUntilPrompt = DAYS_UNTIL_PROMPT;
		mLaunchesUntilPrompt = LAUNCHES_UNTIL_PROMPT;
		daysUntilPromptForRemindLater = DAYS_UNTIL_PROMPT_FOR_REMIND_LATER;
		launchesUntilPromptForRemindLater = LAUNCHES_UNTIL_PROMPT_FOR_REMIND_LATER;
	}

	@Override
	public void appLaunched(final Context context) {
		// Once access is granted, or below Lollipop, launches are not passed to the base class at
		// all.
		if (!ApplicationUtils.hasUsageAccessPermission(context)) {
			if (ApplicationUtils.hasLollipop()) {
				super.appLaunched(context);
			}
		}
	}

	@Override
	protected void showMessage(final Context context, final SharedPreferences.Editor editor) {
		// The same version guard as appLaunched; below Lollipop nothing is shown and the editor is
		// left untouched.
		if (ApplicationUtils.hasLollipop()) {
			showQuestionDialog(context, editor);
		}
	}

	/**
	 * Shows the usage access question dialog.
	 * 
	 * @param context
	 *            The context.
	 * @param editor
	 *            The shared preferences editor to save the answer.
	 */
	private void showQuestionDialog(final Context context, final SharedPreferences.Editor editor) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.usage_title);
		builder.setMessage(R.string.usage_message);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {

						// ACTION_USAGE_ACCESS_SETTINGS exists from Lollipop on, hence the version
						// check.
						if (ApplicationUtils.hasLollipop()) {
							// A device without this settings screen, or one that refuses it, only
							// produces a log entry, and the answer is still stored below.
							try {
								final Intent intent = new Intent(
										android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
								context.startActivity(intent);
							} catch (SecurityException e) {
								Logger.e(TAG, e.getMessage(), e);
							} catch (ActivityNotFoundException e) {
								Logger.e(TAG, e.getMessage(), e);
							}
						}

						// dontshowagain is set whether or not the settings screen opened.
						if (editor != null) {
							editor.putBoolean("dontshowagain", true);
							commitOrApply(editor);
						}
						dialog.dismiss();
					}

				});
		builder.setNeutralButton(
				context.getString(R.string.app_rate_later),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {

						if (editor != null) {
							final Long currentTime = (Long) System
									.currentTimeMillis();
							// Setting the first-launch time to now and the count to 0 restarts the
							// wait, which then uses the remind-later thresholds the constructor
							// set.
							editor.putLong("date_firstlaunch",
									currentTime);
							editor.putLong("launch_count", 0);
							editor.putBoolean("remindmelater", true);
							editor.putBoolean("dontshowagain",
									false);
							commitOrApply(editor);
						}
						dialog.dismiss();
					}

				});

		builder.setNegativeButton(
				context.getString(R.string.apprater_no_thanks),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						if (editor != null) {
							editor.putBoolean("dontshowagain",
									true);
							editor.putBoolean("remindmelater",
									false);
							// No-thanks also resets the date and count, alongside dontshowagain.
							final Long currentTime = (Long) System
									.currentTimeMillis();
							editor.putLong(
									"date_firstlaunch",
									currentTime);
							editor.putLong("launch_count", 0);
							commitOrApply(editor);
						}
						dialog.dismiss();
					}

				});

		final AlertDialog dialog = builder.show();
		// The dialog cannot be closed by back or an outside touch, so the user must pick one of
		// the three buttons.
		dialog.setCancelable(false);

	}

	/**
	 * Each call returns a new instance with the thresholds in effect at that moment.
	 */
	public static UsageStatsQuestion get(){
		return new UsageStatsQuestion();
	}

}
