/*
 * Longer-named aliases for LogHelper's v, d, e and w; the error overload without a Throwable
 * passes null for it.
 */
package com.jalrinor.basic.utils;

public class Logger extends LogHelper {

    public static void verbose(final String _tag, final Object... _args) {
        LogHelper.v(_tag, _args);
    }

    public static void debug(final String _tag, final Object... _args) {
        LogHelper.d(_tag, _args);
    }

    public static void error(final String _tag, final Throwable _e, final Object _args) {
        LogHelper.e(_tag, _e, _args);
    }

    public static void error(final String _tag, final Object... _args) {
        LogHelper.e(_tag, null, _args);
    }

    public static void warn(final String _tag, final Throwable _e, final Object _args) {
        LogHelper.w(_tag, _e, _args);
    }

    /**
     * A call whose second argument is a Throwable picks this fixed-arity overload over the varargs
     * debug.
     */
    public static void debug(final String _tag, final Throwable _e, final Object _args) {
        LogHelper.d(_tag, _e, _args);
    }
}
