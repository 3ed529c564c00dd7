package com.galvonex.common.util;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;
import org.threeten.bp.temporal.ChronoUnit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and the message times of the IM: a message time is text "yyyy-MM-dd HH:mm:ss" (possibly
 * followed by more, e.g. milliseconds), so times of one form compare as strings.
 */
public final class DateUtils {

    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern(TIME_PATTERN, Locale.US);
    private static final int TIME_LENGTH = TIME_PATTERN.length();

    private DateUtils() {
    }

    /** True when the text starts with a real "yyyy-MM-dd HH:mm:ss" time. */
    public static boolean isValidTime(String time) {
        if (time == null || time.length() < TIME_LENGTH) {
            return false;
        }
        try {
            LocalDateTime.parse(time.substring(0, TIME_LENGTH), TIME_FORMAT);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /** The "yyyy-MM-dd HH:mm:ss" part of a message time; "" when it has none. */
    public static String normalizeTime(String time) {
        return isValidTime(time) ? time.substring(0, TIME_LENGTH) : "";
    }

    public static String normalize(String time) {
        return normalizeTime(time);
    }

    /** A message time for the millisecond time. */
    public static String formatTime(long millis) {
        return format(new Date(millis), TIME_PATTERN);
    }

    /** The millisecond time (or duration) in the given format. */
    public static String formatTime(long millis, java.text.SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    public static String formatTimestamp(long millis) {
        return formatTime(millis);
    }

    public static String formatDateTime(long millis) {
        return formatTime(millis);
    }

    /** "yyyy-MM-dd" of the millisecond time. */
    public static String formatDate(long millis) {
        return format(new Date(millis), "yyyy-MM-dd");
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The message time moved by amount units; the time itself when it is not valid. */
    public static String addTime(String time, long amount, ChronoUnit unit) {
        if (!isValidTime(time)) {
            return time;
        }
        LocalDateTime dateTime = LocalDateTime.parse(time.substring(0, TIME_LENGTH), TIME_FORMAT);
        return dateTime.plus(amount, unit).format(TIME_FORMAT);
    }

    public static String offsetTime(String time, long amount, ChronoUnit unit) {
        return addTime(time, amount, unit);
    }

    /** Today's weekday name in the user's language. */
    public static String getDateLabel() {
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date());
    }

    /** The device time zone as "GMT+08:00". */
    public static String getTimeZoneLabel() {
        TimeZone zone = TimeZone.getDefault();
        int offsetMinutes = zone.getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }
}
