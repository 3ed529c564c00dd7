package com.galvonex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galvonex.context.AppContextHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app comes to the foreground (its first screen starts) and goes to the
 * background (its last started screen stops), with that screen.
 */
public final class ActivityLifecycleHub implements Application.ActivityLifecycleCallbacks {

    public interface ActivityLifecycleListener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    private static volatile ActivityLifecycleHub instance;

    private final List<ActivityLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private int started;
    private Application registeredOn;

    private ActivityLifecycleHub() {
    }

    /** The hub, listening to the running application's screens. */
    public static synchronized ActivityLifecycleHub getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleHub();
        }
        Application app = AppContextHolder.getApplication();
        if (app != null && app != instance.registeredOn) {
            app.registerActivityLifecycleCallbacks(instance);
            instance.registeredOn = app;
            instance.started = 0;
        }
        return instance;
    }

    public void addListener(ActivityLifecycleListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ActivityLifecycleListener listener) {
        listeners.remove(listener);
    }

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            for (ActivityLifecycleListener l : listeners) {
                l.onForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            for (ActivityLifecycleListener l : listeners) {
                l.onBackground(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
