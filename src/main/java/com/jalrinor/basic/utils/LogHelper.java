/*
 * Wraps android.util.Log so callers pass a tag and either a message or loose parts that are joined
 * with spaces. Info, warning and error output is always written, while verbose and debug output
 * passes through the debuggable flag.
 */
package com.jalrinor.basic.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Tagged logging on android.util.Log. Verbose and debug output is written while the app is
 * debuggable (known once setContext was called) or BuildConfigHelper.DEBUG is set.
 */
public class LogHelper {

    private static final int MAX_TAG_LENGTH = 23;
    /**
     * Starts true, so verbose and debug messages are logged until setContext decides otherwise.
     */
    private static boolean debuggable = true;

    /**
     * Needs a non-null context. Once called, debug output stays on only if BuildConfigHelper.DEBUG
     * is set or the app's manifest marks it debuggable.
     */
    public static void setContext(final Context context) {
        debuggable = BuildConfigHelper.DEBUG
                || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String makeLogTag(final String name) {
        // Cuts names longer than 23 characters, e.g. a 30-character class name keeps its first 23.
        return name.length() > MAX_TAG_LENGTH ? name.substring(0, MAX_TAG_LENGTH) : name;
    }

    public static String makeLogTag(final Class<?> c) {
        return makeLogTag(c.getSimpleName());
    }

    public static void v(final String tag, final String msg) {
        if (debuggable) {
            // String.valueOf logs a null message as the text null instead of handing null to Log.
            Log.v(tag, String.valueOf(msg));
        }
    }

    /** The first argument is the tag, the others make up the message. */
    public static void v(final String tag, final Object... args) {
        v(tag, join(args));
    }

    public static void d(final String tag, final String msg) {
        if (debuggable) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(final String tag, final String msg, final Throwable t) {
        if (debuggable) {
            Log.d(tag, String.valueOf(msg), t);
        }
    }

    public static void d(final String tag, final Object... args) {
        d(tag, join(args));
    }

    public static void d(final String tag, final Throwable t, final Object... args) {
        d(tag, join(args), t);
    }

    public static void i(final String tag, final String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(final String tag, final String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(final String tag, final String msg, final Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void w(final String tag, final Throwable t, final Object... args) {
        Log.w(tag, join(args), t);
    }

    public static void e(final String tag, final String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(final String tag, final String msg, final Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * Both parts go through string concatenation, so a null msg or detail shows as null, e.g.
     * "load failed: null".
     */
    public static void e(final String tag, final String msg, final String detail, final Throwable t) {
        Log.e(tag, msg + ": " + detail, t);
    }

    public static void e(final String tag, final Throwable t, final Object... args) {
        Log.e(tag, join(args), t);
    }

    /**
     * Puts one space between parts and writes null elements as null: ("id", 7, null) gives "id 7
     * null". A null or empty array gives an empty string.
     */
    private static String join(final Object... args) {
        final StringBuilder builder = new StringBuilder();
        if (args != null) {
            for (final Object arg : args) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(arg);
            }
        }
        return builder.toString();
    }
}
