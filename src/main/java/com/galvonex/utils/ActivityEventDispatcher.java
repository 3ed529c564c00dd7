package com.galvonex.utils;

import android.app.Activity;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each activity's resume and pause on to the listeners registered for them. */
public class ActivityEventDispatcher {

    public interface Listener {
        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);
    }

    private static final ActivityEventDispatcher INSTANCE = new ActivityEventDispatcher();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public static ActivityEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void onActivityResumed(Activity activity) {
        for (Listener listener : listeners) {
            listener.onActivityResumed(activity);
        }
    }

    public void onActivityPaused(Activity activity) {
        for (Listener listener : listeners) {
            listener.onActivityPaused(activity);
        }
    }
}
