package com.galvonex.ui.activity.focuspush;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

/** "Until work starts": the next start of a working day in the user's time zone. */
public class FocusPushScheduleTest {

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void mutingOnFridayEveningLastsUntilMondayMorning() {
        // 2026-12-11 is a Friday.
        assertEquals(at(2026, 12, 14, 9, 0),
                FocusPushSchedule.nextWorkStart(at(2026, 12, 11, 20, 30), "12345,9:00", "GMT+08:00"));
    }

    @Test
    public void beforeTheStartOfAWorkingDayItIsThatMorning() {
        assertEquals(at(2026, 12, 10, 8, 30),
                FocusPushSchedule.nextWorkStart(at(2026, 12, 10, 7, 0), "12345,8:30", "GMT+08:00"));
    }
}
