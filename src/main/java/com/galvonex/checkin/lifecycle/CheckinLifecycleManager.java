package com.galvonex.checkin.lifecycle;

import com.galvonex.checkin.homepage.AttendReminderManager;
import com.galvonex.context.AppContextHolder;
import com.galvonex.location.LocationStatusLogger;

/**
 * Ties the check-in background work to the home screen: when the home starts, the attendance
 * reminders are loaded and scheduled again; when it goes away, location requests made for
 * check-in are stopped.
 */
public class CheckinLifecycleManager {

    private static volatile CheckinLifecycleManager instance;

    private boolean started;

    public static CheckinLifecycleManager getInstance() {
        if (instance == null) {
            synchronized (CheckinLifecycleManager.class) {
                if (instance == null) {
                    instance = new CheckinLifecycleManager();
                }
            }
        }
        return instance;
    }

    private CheckinLifecycleManager() {
    }

    public void onStart() {
        started = true;
        AttendReminderManager.getInstance().refresh(AppContextHolder.getApplication());
    }

    public void onRelease() {
        if (!started) {
            return;
        }
        started = false;
        LocationStatusLogger.getInstance().releaseAll();
    }
}
