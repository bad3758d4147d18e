/*
 * Debounces text edits. Each change cancels the pending timer and schedules a new one, so
 * performSearch gets the current text only after 250 ms pass with no further edit, and it runs on
 * the Timer's background thread rather than the UI thread.
 */
package com.jalrinor.gui.text;

import android.text.Editable;

import com.jalrinor.basic.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class DelayedTextWatcher extends TextWatcherAdapter {
	private static final String TAG = Logger.makeLogTag(DelayedTextWatcher.class);
	private Timer timer;
	private final long DELAY = 250; // in ms
	boolean isTyping = false;

	public DelayedTextWatcher() {
		timer = new Timer();
	}

	@Override
	public void afterTextChanged(final Editable editable) {
		super.afterTextChanged(editable);
		if(!isTyping) {
			Logger.d(TAG, "started typing");
			isTyping = true;
		}
		// A cancelled Timer cannot schedule again, so a fresh one replaces it; cancelling also
		// drops the earlier pending run.
		timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				isTyping = false;
				Logger.d(TAG, "stopped typing");
				performSearch(editable.toString());
			}
		}, DELAY);
	}
	
	protected void performSearch(final String keyword) {
		Logger.d(TAG, "performSearch");
	}
}
