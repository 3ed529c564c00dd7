package com.melvarex.x.collect.support;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The app's use in this process: when it was launched, when today's use began, how often it started, and whether it shows. */
public final class AppSessionState {

    private static long launchTime = -1;
    private static long startTime = -1;
    private static int startCount;
    private static boolean foreground;

    private AppSessionState() {
    }

    public static long getLaunchTime() {
        return launchTime;
    }

    public static void setLaunchTime(long time) {
        launchTime = time;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static void setStartTime(long time) {
        startTime = time;
    }

    public static int getStartCount() {
        return startCount;
    }

    public static void setStartCount(int count) {
        startCount = count;
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    /** True when time falls on the same calendar day as the current start time. */
    public static boolean isSameDay(long time) {
        if (startTime < 0) {
            return false;
        }
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTime);
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(time);
        return start.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && start.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /** The app's open screens, one entry per activity of its tasks (their top activities named). */
    public static List<String> getActivities(Application application) {
        List<String> activities = new ArrayList<>();
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return activities;
        }
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            for (int i = 0; i < info.numActivities; i++) {
                activities.add(info.topActivity != null ? info.topActivity.getClassName() : "");
            }
        }
        return activities;
    }
}
