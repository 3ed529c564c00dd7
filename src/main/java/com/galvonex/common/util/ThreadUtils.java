package com.galvonex.common.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Handlers: the main thread's, and one background thread per name.
 */
public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Handler> NAMED = new HashMap<>();

    private ThreadUtils() {
    }

    public static Handler getMainHandler() {
        return MAIN;
    }

    /** A handler on the background thread of that name, started on first use. */
    public static synchronized Handler getHandler(String name) {
        Handler handler = NAMED.get(name);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
            NAMED.put(name, handler);
        }
        return handler;
    }
}
