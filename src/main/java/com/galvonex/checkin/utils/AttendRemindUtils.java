package com.galvonex.checkin.utils;

import com.galvonex.checkin.domain.SignRemindNewInfo;

import java.util.Calendar;
import java.util.List;

/**
 * Check-in reminders: the callback that hands reminders to the reminder manager, and the default
 * reminder that is created when the user has none.
 */
public class AttendRemindUtils {

    /** Default reminder time: before the usual start of work. */
    static final String DEFAULT_REMIND_TIME = "08:50";

    public interface RemindCallback {
        /** A reminder could not be handled; code is the failing step. */
        void onError(int code, SignRemindNewInfo remind, String errorMsg);

        /** code 0 (created) or 1 (changed) for remind; list holds all reminders when known. */
        void onResult(int code, SignRemindNewInfo remind, List<SignRemindNewInfo> list);
    }

    /**
     * Creates the default reminder (Monday to Friday at {@link #DEFAULT_REMIND_TIME}) and hands it
     * to the callback as a newly created one, which stores it and schedules the alarms again.
     */
    public static void reschedule(RemindCallback callback) {
        if (callback == null) {
            return;
        }
        SignRemindNewInfo remind = new SignRemindNewInfo();
        remind.setId("default_" + DEFAULT_REMIND_TIME);
        remind.setRemindTime(DEFAULT_REMIND_TIME);
        remind.setRemindWeekDate(weekdays(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY));
        remind.setSmartWorkDay(false);
        remind.setRemind(true);
        callback.onResult(0, remind, null);
    }

    /** The remindWeekDate bits of the given Calendar.DAY_OF_WEEK values. */
    public static int weekdays(int... days) {
        int bits = 0;
        for (int day : days) {
            bits |= 1 << (day - 1);
        }
        return bits;
    }
}
