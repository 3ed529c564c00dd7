/*
 * Counts app starts per day from activity lifecycle callbacks. The count is kept in
 * AppSessionState and saved with a timestamp in the "swmaplesssdk" PrefStore. onActivityCreated
 * records the launch time and raises the stored count once per process, while the launch time is
 * still unset. onActivityStarted and onActivityStopped track how many activities are visible, to
 * detect moves to and from the background. A return counts as a new start only after more than
 * MIN_SESSION_GAP_MS away, a new calendar day resets the count to 1, and every callback logs and
 * swallows its exceptions.
 */
package com.melvarex.collect;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.melvarex.x.collect.support.AppSessionState;
import com.melvarex.x.collect.support.PrefStore;
import com.melvarex.x.log.SWLog;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    // minimum time in background before a new start is counted, 1 minute
    public static final long MIN_SESSION_GAP_MS = 60 * 1000;
    /**
     * Lets the first onActivityStarted take activityCount from the activities AppSessionState
     * already holds instead of starting at zero.
     */
    private boolean firstStart = true;
    private int activityCount = 0;
    /**
     * Stays -1 until the app first drops to no visible activities.
     */
    private long lastBackgroundTime = -1;

    /**
     * Returns -1 only when the read throws; a missing key yields 0, so a first-ever launch becomes
     * count 1 after the increment.
     */
    private int readStartCount() {
        int startCount = -1;
        try {
            startCount = PrefStore.of("swmaplesssdk")
                    .getInt("app_start_count", 0);
        } catch (Exception e) {
            SWLog.tag("e").w(e, "get st fail");
        }
        return startCount;
    }

    /**
     * Stores the count together with the current time as app_start_time.
     */
    private void saveStartCount(int st) {
        try {
            PrefStore.of("swmaplesssdk")
                    .putInt("app_start_count", st);
            PrefStore.of("swmaplesssdk")
                    .putLong("app_start_time", System.currentTimeMillis());
        } catch (Exception e) {
            SWLog.tag("e").w(e, "set st fail");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            // A launch time of -1 means this process has not recorded a launch yet, so the stored
            // count rises once per process, e.g. a stored 4 becomes 5.
            if (AppSessionState.getLaunchTime() == -1) {
                long now = System.currentTimeMillis();
                AppSessionState.setLaunchTime(now);
                AppSessionState.setStartTime(now);
                int startCount = readStartCount();
                if (startCount != -1) {
                    startCount++;
                    AppSessionState.setStartCount(startCount);
                    saveStartCount(startCount);
                } else {
                    AppSessionState.setStartCount(1);
                    saveStartCount(1);
                }
                AppSessionState.setForeground(true);
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "onActivityCreated fail");
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            if (firstStart) {
                firstStart = false;
                // Later starts only add one each, so this seed is the baseline that
                // onActivityStopped counts down from.
                activityCount = AppSessionState.getActivities(activity.getApplication()).size();
            } else {
                activityCount++;
            }
            long now = System.currentTimeMillis();
            // Example: if the app went to background at 10:00:00, a return at 10:00:45 is a 45000
            // ms gap and adds no start, while 10:01:30 is 90000 ms, above 60000, and adds one.
            if (!AppSessionState.isForeground()) {// coming back from background
                if (!AppSessionState.isSameDay(now)) {
                    AppSessionState.setStartTime(now);
                    AppSessionState.setStartCount(1);
                    saveStartCount(1);
                } else if (now - lastBackgroundTime > MIN_SESSION_GAP_MS ) {
                    AppSessionState.setStartTime(now);
                    AppSessionState.setStartCount(AppSessionState.getStartCount() + 1);
                    saveStartCount(AppSessionState.getStartCount());
                }
            } else {
                // While still in foreground, only a change of day resets the count.
                if (!AppSessionState.isSameDay(now)) {
                    AppSessionState.setStartTime(now);
                    AppSessionState.setStartCount(1);
                    saveStartCount(1);
                }
            }
            AppSessionState.setForeground(true);
            SWLog.d("onActivityStarted with activityCount = %d, startCount = %d, startTime = %d",
                    activityCount, AppSessionState.getStartCount(),
                    (System.currentTimeMillis() - AppSessionState.getStartTime()) / 1000);
        } catch (Exception e) {
            SWLog.tag("e").w(e, "onActivityStarted fail");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            activityCount--;
            if (activityCount <= 0) {// went to background
                AppSessionState.setForeground(false);
                // Read by the next return from background to measure the gap.
                lastBackgroundTime = System.currentTimeMillis();
            }
            SWLog.d("onActivityStopped with isForeground = " + AppSessionState.isForeground());
        } catch (Exception e) {
            SWLog.tag("e").w(e, "onActivityStopped fail");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
