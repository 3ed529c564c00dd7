package com.dornemex.eas.eclite.ui.utils;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting of the EAS screens, in the device's time zone.
 */
public class DateFormatUtils {

	public static final String FORMAT_DATE = "yyyy-MM-dd";
	public static final String FORMAT_TIME = "HH:mm";
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final String WATERMARK_DATE_PATTERN = "yyyy.MM.dd HH:mm";
	public static final String WATERMARK_FORMAT = "HH:mm";

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	public static String format(long time, String pattern) {
		return format(new Date(time), pattern);
	}

	public static String formatDate(Date date) {
		return format(date, FORMAT_DATE);
	}

	public static String formatDate(Date date, String pattern) {
		return format(date, pattern);
	}

	public static String formatDate(long time) {
		return format(time, FORMAT_DATE);
	}

	public static String formatTime(long time) {
		return format(time, FORMAT_TIME);
	}

	public static String formatDateTime(long time) {
		return format(time, DATE_TIME_PATTERN);
	}

	/** Today as yyyy-MM-dd. */
	public static String getTodayDate() {
		return formatDate(new Date());
	}

	public static String getCurrentDate() {
		return getTodayDate();
	}

	/** The key of today's once-a-day checks of the signed-in user (today's date). */
	public static String getCurrentUserId() {
		return getTodayDate();
	}

	/** A time of day ("08:30" with pattern HH:mm); null where it does not parse. */
	public static Time parseTime(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			return new Time(new SimpleDateFormat(pattern, Locale.US).parse(text).getTime());
		} catch (ParseException e) {
			return null;
		}
	}
}
