package com.galvonex.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as readable local times for logs ("yyyy-MM-dd HH:mm:ss"). */
public final class TimeFormatUtils {

    private TimeFormatUtils() {
    }

    public static String format(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }
}
