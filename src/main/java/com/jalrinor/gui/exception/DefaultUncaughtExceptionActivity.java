/*
 * Shows an error screen built from four string extras of the launching Intent: a message, an error
 * text, a stack trace that stays hidden until asked for, and a report body. One button sends the
 * report through a chooser of send-capable apps, one shows or hides the stack trace, and one
 * closes the screen and ends the process.
 */
package com.jalrinor.gui.exception;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrinor.gui.R;
import com.jalrinor.gui.actions.UIHelper;

public class DefaultUncaughtExceptionActivity extends Activity {

	/**
	 * The launching Intent must use these keys for its extras, and onCreate reads each value once.
	 */
	public static String STACKTRACE = "stacktrace";
	public static String MESSAGE = "message";
	public static String ERROR = "error";
	public static String REPORT = "report";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uncaughtexceptionactivity);

		Bundle extras = getIntent().getExtras();
		final String stacktrace = extras.getString(STACKTRACE);
		final String message = extras.getString(MESSAGE);
		final String error = extras.getString(ERROR);
		final String report = extras.getString(REPORT);

		((TextView) findViewById(R.id.errordialog_message)).setText(message);
		((TextView) findViewById(R.id.errordialog_error)).setText(error);
		final TextView stacktraceTextView = (TextView) findViewById(R.id.errordialog_stacktrace);
		stacktraceTextView.setVisibility(View.GONE);

		stacktraceTextView.setText(stacktrace);
		// ScrollingMovementMethod lets a long trace scroll inside its TextView.
		stacktraceTextView.setMovementMethod(new ScrollingMovementMethod());

		((Button) findViewById(R.id.uncaught_report)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/html");
				sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@vendor.example" });
				Resources res = getResources();
				// The subject looks up "app_name" by name in the running package, so it shows the
				// host application's name, then " - ", then the error text.
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,
						res.getText(res.getIdentifier("app_name", "string", getPackageName())) + " - " + error);
				sendIntent.putExtra(Intent.EXTRA_TEXT, report);
				startActivity(Intent.createChooser(sendIntent, "Send Email"));
			}
		});

		((Button) findViewById(R.id.uncaught_ok)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DefaultUncaughtExceptionActivity.this.finish();
				UIHelper.killApp(false);
				// finish alone does not end the process, so System.exit(0) ends it after killApp
				// has run.
				System.exit(0);
			}

		});

		((Button) findViewById(R.id.uncaught_details)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (stacktraceTextView.getVisibility() == View.VISIBLE) {
					stacktraceTextView.setVisibility(View.GONE);
				}else {
					stacktraceTextView.setVisibility(View.VISIBLE);
				}
			}

		});
	}
}
