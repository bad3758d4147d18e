/*
 * Starts the crash screen with message, error, stack trace and report extras, and checks how it
 * presents them. The message and error show at once, while the stack trace stays gone until the
 * details control is tapped. The report control starts an intent that wraps a send intent, which
 * carries the full report as text and the app name plus the error as subject.
 */
package com.jalrinor.gui.exception;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrinor.gui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultUncaughtExceptionActivityTest {

	@Test
	public void showsTheCrashAndMailsTheReport() {
		Application app = RuntimeEnvironment.getApplication();
		Intent crash = new Intent(app, DefaultUncaughtExceptionActivity.class)
				.putExtra(DefaultUncaughtExceptionActivity.MESSAGE, "The launcher stopped")
				.putExtra(DefaultUncaughtExceptionActivity.ERROR, "java.lang.IllegalStateException: no tiles")
				.putExtra(DefaultUncaughtExceptionActivity.STACKTRACE, "at com.example.Tiles.load(Tiles.java:7)")
				.putExtra(DefaultUncaughtExceptionActivity.REPORT, "full report");
		// Resolving the explicit intent through the package manager shows that the activity is
		// declared, so it can be started from a crash.
		assertEquals(DefaultUncaughtExceptionActivity.class.getName(),
				app.getPackageManager().resolveActivity(crash, 0).activityInfo.name);
		DefaultUncaughtExceptionActivity activity = Robolectric.buildActivity(DefaultUncaughtExceptionActivity.class, crash).setup().get();

		assertEquals("The launcher stopped", text(activity, R.id.errordialog_message));
		assertEquals("java.lang.IllegalStateException: no tiles", text(activity, R.id.errordialog_error));
		View stacktrace = activity.findViewById(R.id.errordialog_stacktrace);
		// The stack trace is hidden at first and appears only after the details click below.
		assertEquals(View.GONE, stacktrace.getVisibility());
		activity.findViewById(R.id.uncaught_details).performClick();
		assertEquals(View.VISIBLE, stacktrace.getVisibility());
		assertEquals("at com.example.Tiles.load(Tiles.java:7)", text(activity, R.id.errordialog_stacktrace));

		activity.findViewById(R.id.uncaught_report).performClick();
		// The started intent carries the mail intent in its EXTRA_INTENT extra, not as its own
		// action.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("full report", mail.getStringExtra(Intent.EXTRA_TEXT));
		// The subject is the app name, then " - ", then the error line.
		assertEquals(app.getString(R.string.app_name) + " - java.lang.IllegalStateException: no tiles",
				mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	private static String text(DefaultUncaughtExceptionActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
