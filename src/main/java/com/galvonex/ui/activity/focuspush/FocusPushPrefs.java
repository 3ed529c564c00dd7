package com.galvonex.ui.activity.focuspush;

import android.text.TextUtils;

import com.melvenix.android.data.team.UserPrefs;

/**
 * The user's focus push state as last known on this phone, read while offline. The state is one of
 * {@link #STATE_NONE}, {@link #STATE_FOCUS} (muted until {@link #getTime()}) and
 * {@link #STATE_SCHEDULE} (muted outside working hours). The values are kept under the user's keys
 * that UserSessionPrefs reads as well.
 */
public final class FocusPushPrefs {

    public static final String STATE_NONE = "none";
    public static final String STATE_FOCUS = "focus";
    public static final String STATE_SCHEDULE = "schedule";

    private FocusPushPrefs() {
    }

    private static String key(String name) {
        return UserPrefs.getWbUserId() + "_FocusPush" + name;
    }

    public static void saveState(String state) {
        UserPrefs.getPrefs().putString(key("State"), state);
    }

    public static String getState() {
        return UserPrefs.getPrefs().getStringValue(key("State"), STATE_NONE);
    }

    /** "1" when meeting notifications come through while muted. */
    public static String getMeeting() {
        return UserPrefs.getPrefs().getStringValue(key("Meeting"), "1");
    }

    public static void setMeeting(String meeting) {
        UserPrefs.getPrefs().putString(key("Meeting"), meeting);
    }

    /** The working days and start, e.g. "12345,9:00" (see {@link FocusPushSchedule}). */
    public static String getWork() {
        return UserPrefs.getPrefs().getStringValue(key("Work"), "12345,9:00");
    }

    public static String getWorkTimezone() {
        return UserPrefs.getPrefs().getStringValue(key("WorkTimezone"), "GMT+08:00");
    }

    /** The end of a "focus" mute in milliseconds; 0 for none. */
    public static void saveTime(long time) {
        UserPrefs.getPrefs().putLong(key("Time"), time);
    }

    public static long getTime() {
        return UserPrefs.getPrefs().getLongValue(key("Time"), 0);
    }

    /** Whether a state mutes anything. */
    public static boolean isStateOn(String state) {
        return !TextUtils.isEmpty(state) && !STATE_NONE.equals(state);
    }

    /** Muted until an end time that has not passed yet. */
    public static boolean isFocusPushEnabled() {
        if (!STATE_FOCUS.equals(getState())) {
            return false;
        }
        long end = getTime();
        return end <= 0 || System.currentTimeMillis() < end;
    }

    public static void setFocusPushEnabled(boolean enabled) {
        saveState(enabled ? STATE_FOCUS : STATE_NONE);
    }

    /** Muted outside working hours. */
    public static boolean isScheduledFocusPushEnabled() {
        return STATE_SCHEDULE.equals(getState());
    }

    public static void resetState() {
        saveState(STATE_NONE);
        saveTime(0);
    }
}
