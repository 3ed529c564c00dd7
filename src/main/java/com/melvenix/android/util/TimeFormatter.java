package com.melvenix.android.util;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates and times as the lists show them. */
public class TimeFormatter {

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String TIME_OF_DAY_FORMAT = "HH:mm";

    /** The date of a time in milliseconds; null for 0 (no time). */
    public static Date parseTime(long millis) {
        return millis <= 0 ? null : new Date(millis);
    }

    /** "Today" for a date of today, else the date; "" for no date. */
    public static String formatDayLabel(Date date) {
        if (date == null) {
            return "";
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar now = Calendar.getInstance();
        if (day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            return MelvenixApplication.getContext().getString(R.string.todonotice_title_time_today);
        }
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(date);
    }

    public static String formatTimeOfDay(Date date) {
        return date == null ? "" : new SimpleDateFormat(TIME_OF_DAY_FORMAT, Locale.getDefault()).format(date);
    }

    /**
     * A time given as text (milliseconds, or "yyyy-MM-dd HH:mm:ss") as its date, "yyyy-MM-dd";
     * other text is returned as it is.
     */
    public static String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        SimpleDateFormat day = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        try {
            return day.format(new Date(Long.parseLong(time.trim())));
        } catch (NumberFormatException e) {
            try {
                return day.format(new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault()).parse(time.trim()));
            } catch (ParseException pe) {
                return time;
            }
        }
    }
}
