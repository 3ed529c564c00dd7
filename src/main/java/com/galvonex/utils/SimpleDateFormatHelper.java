package com.galvonex.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The server's time format ("yyyy-MM-dd HH:mm:ss"), one formatter per thread (SimpleDateFormat is not thread-safe). */
public final class SimpleDateFormatHelper {

    private static final ThreadLocal<SimpleDateFormat> FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        }
    };

    private SimpleDateFormatHelper() {
    }

    public static SimpleDateFormat getDateFormat() {
        return FORMAT.get();
    }
}
