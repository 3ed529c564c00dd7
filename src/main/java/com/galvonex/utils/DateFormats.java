package com.galvonex.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date formats of messages: server times are parsed with parseFormat, shown with
 * displayFormat; durations are shown as m:ss.
 */
public final class DateFormats {

    private DateFormats() {
    }

    /** "yyyy-MM-dd HH:mm:ss", the form of server times. */
    public static SimpleDateFormat parseFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public static SimpleDateFormat getDateTimeFormat() {
        return parseFormat();
    }

    /** "yyyy-MM-dd HH:mm", for showing a time. */
    public static SimpleDateFormat displayFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }

    /** Seconds as "m:ss" (e.g. 75 -> "1:15"). */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
