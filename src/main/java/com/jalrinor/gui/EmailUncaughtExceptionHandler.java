/*
 * When installed as a thread's uncaught exception handler, it logs the exception and opens a share
 * chooser. The chooser carries an e-mail with the app name as subject and the full stack trace as
 * body. The handler then ends the process.
 */
package com.jalrinor.gui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalrinor.basic.utils.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Offers to send the stack trace of an uncaught exception by e-mail and exits the app.
 */
public class EmailUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = Logger.makeLogTag(EmailUncaughtExceptionHandler.class);

    private Context context;

    public EmailUncaughtExceptionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        exception.printStackTrace();

        Log.e(TAG, exception.getMessage(), exception);

        // The stack trace, including any causes, is printed into a StringWriter so that it becomes
        // one string for the message body.
        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        exception.printStackTrace(printWriter);
        String stacktrace = writer.toString();

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@crash-reports.example" });
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, stacktrace);
        // NEW_TASK on the chooser that is started lets startActivity work when context is not an
        // Activity.
        context.startActivity(Intent.createChooser(sendIntent, "Choose report").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        // Status 0 ends the process right after the chooser is requested, so the handler never
        // returns to the failing thread.
        System.exit(0);
    }
}
