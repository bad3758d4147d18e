/*
 * Checks that the uncaught-exception handler, on a crash in a worker thread, starts a chooser
 * around an ACTION_SEND intent whose text names the exception, then ends the process with status
 * 0. A security manager turns that exit into a recorded status and an exception, and everything is
 * restored afterwards.
 */
package com.jalrinor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmailUncaughtExceptionHandlerTest {

	@Test
	public void aCrashOnAWorkerThreadOffersTheReportThenEndsTheProcess() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final List<Integer> exits = new ArrayList<Integer>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// the process end is recorded instead of taking the test run with it
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				// Throwing stops System.exit, so the worker thread ends and join returns.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Thread.setDefaultUncaughtExceptionHandler(new EmailUncaughtExceptionHandler(app));
			Thread worker = new Thread(new Runnable() {
				public void run() {
					throw new IllegalStateException("no tiles");
				}
			});
			worker.start();
			// The handler runs on the worker thread before it dies, so after join its chooser and
			// exit are already recorded.
			worker.join();
		} finally {
			// Restored in finally, so a failure cannot leave later tests with exits blocked or
			// this handler installed.
			System.setSecurityManager(null);
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}

		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: no tiles"));
		// Exactly one exit, with status 0.
		assertEquals(Arrays.asList(0), exits);
	}
}
