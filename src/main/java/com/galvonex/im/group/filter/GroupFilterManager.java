package com.galvonex.im.group.filter;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.context.AppContextHolder;

/**
 * Keeps when the group classifies were last fetched; 0 makes the next list refresh fetch them
 * again.
 */
public class GroupFilterManager {
    private static final String PREFS = "im_group_filter";
    private static final String KEY_FILTER_TIME = "filterTime";

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setFilterTime(long time) {
        prefs().edit().putLong(KEY_FILTER_TIME, time).apply();
    }

    public static long getFilterTime() {
        return prefs().getLong(KEY_FILTER_TIME, 0L);
    }
}
