package com.jalrinor.basic.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    /**
     * The text form of Date columns, as SQLite's datetime() writes it. A SimpleDateFormat is not
     * thread-safe, so concurrent users must synchronize on it.
     */
    public static final DateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
}
