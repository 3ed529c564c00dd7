package com.melvenix.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates of messages, as the server writes them ("yyyy-MM-dd HH:mm:ss"), for the chat rows. */
public final class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    private static Calendar parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /** The day header of a message: 今天, 昨天, M月d日 this year, else yyyy年M月d日; unreadable: as given. */
    public static String getFormatMyChDayStr(String time) {
        Calendar day = parse(time);
        if (day == null) {
            return time == null ? "" : time;
        }
        Calendar today = Calendar.getInstance();
        if (sameDay(day, today)) {
            return "今天";
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(day, today)) {
            return "昨天";
        }
        String pattern = day.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "M月d日" : "yyyy年M月d日";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(day.getTime());
    }

    /** Whether both times fall on the same calendar day (false when either can't be read). */
    public static boolean isSameDay(String first, String second) {
        Calendar a = parse(first);
        Calendar b = parse(second);
        return a != null && b != null && sameDay(a, b);
    }

    /** Month, day and time ("MM-dd HH:mm"); unreadable: as given. */
    public static String getFormatMdHmStr(String time) {
        Calendar calendar = parse(time);
        if (calendar == null) {
            return time == null ? "" : time;
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(calendar.getTime());
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
