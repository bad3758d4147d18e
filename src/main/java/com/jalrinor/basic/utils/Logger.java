package com.jalrinor.basic.utils;

/**
 * Forwards to LogHelper. The varargs error form passes a null Throwable, so both error forms reach
 * the same LogHelper.e call.
 */
public class Logger extends LogHelper {

    public static void verbose(final String _msg, final Object... _args) {
        LogHelper.v(_msg, _args);
    }

    public static void debug(final String _msg, final Object... _args) {
        LogHelper.d(_msg, _args);
    }

    public static void error(final String _msg, final Throwable _e, final Object _args) {
        LogHelper.e(_msg, _e, _args);
    }

    public static void error(final String _msg, final Object... _args) {
        LogHelper.e(_msg, null, _args);
    }

    public static void warn(final String _msg, final Throwable _e, final Object _args) {
        LogHelper.w(_msg, _e, _args);
    }

    public static void debug(final String _msg, final Throwable _e, final Object _args) {
        LogHelper.d(_msg, _e, _args);
    }
}
