package com.melvenix.android.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's event bus (Otto). Events posted from a background thread are delivered on the main
 * thread, where the screens' handlers run.
 */
public class EventBusHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY) {
        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        BUS.post(event);
                    }
                });
            }
        }
    };

    public static Bus getInstance() {
        return BUS;
    }

    public static Bus getBus() {
        return BUS;
    }

    public static Bus getEventBus() {
        return BUS;
    }

    public static void register(Object subscriber) {
        BUS.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }

    public static void post(Object event) {
        BUS.post(event);
    }

    public static void dispatch(Object event) {
        BUS.post(event);
    }

    /** Otto keeps no events: a sticky post reaches the handlers registered now. */
    public static void postSticky(Object event) {
        BUS.post(event);
    }
}
