package com.galvonex.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Message times as the server writes them ("yyyy-MM-dd HH:mm:ss", local time). */
public final class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    /** The time in milliseconds since the epoch, or the current time when the text is missing or malformed. */
    public static long parseTimestamp(String time) {
        if (time != null) {
            try {
                return new SimpleDateFormat(PATTERN, Locale.US).parse(time.trim()).getTime();
            } catch (ParseException ignored) {
                // falls through to now
            }
        }
        return System.currentTimeMillis();
    }
}
