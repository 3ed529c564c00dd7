package com.galvonex.ui.activity.focuspush;


import java.util.Calendar;
import java.util.TimeZone;

/**
 * The user's working hours for focus push: the working days (1 Monday ... 7 Sunday) and the time
 * work starts, kept as "12345,9:00" in the user's time zone ("GMT+08:00").
 */
public final class FocusPushSchedule {

    private FocusPushSchedule() {
    }

    /** The next start of work after the given time, per the user's saved working hours. */
    public static long nextWorkStart(long now) {
        return nextWorkStart(now, FocusPushPrefs.getWork(), FocusPushPrefs.getWorkTimezone());
    }

    /**
     * The next start of work after {@code now}: the first working day (today included) whose start
     * time is still ahead. With no working day in the schedule, the start time tomorrow.
     */
    public static long nextWorkStart(long now, String work, String timezone) {
        String days = "12345";
        int hour = 9;
        int minute = 0;
        if (work != null) {
            String[] parts = work.split(",");
            days = parts[0].trim();
            if (parts.length > 1) {
                String[] time = parts[1].trim().split(":");
                try {
                    hour = Integer.parseInt(time[0]);
                    minute = time.length > 1 ? Integer.parseInt(time[1]) : 0;
                } catch (NumberFormatException ignored) {
                    // The default start time stays.
                }
            }
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone == null ? "GMT+08:00" : timezone));
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 8; i++) {
            if (calendar.getTimeInMillis() > now && days.indexOf(Character.forDigit(dayOfWeek(calendar), 10)) >= 0) {
                return calendar.getTimeInMillis();
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.setTimeInMillis(now);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** 1 for Monday ... 7 for Sunday. */
    private static int dayOfWeek(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }
}
