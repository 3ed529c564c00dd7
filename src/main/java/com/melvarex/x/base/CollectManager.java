package com.melvarex.x.base;

import android.os.HandlerThread;
import android.os.Process;

/** The collectors' shared background thread ("collect"), started once on first use. */
public final class CollectManager {

    private static volatile CollectManager instance;
    private final HandlerThread handlerThread;

    private CollectManager() {
        handlerThread = new HandlerThread("collect", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
    }

    public static CollectManager getInstance() {
        if (instance == null) {
            synchronized (CollectManager.class) {
                if (instance == null) {
                    instance = new CollectManager();
                }
            }
        }
        return instance;
    }

    public HandlerThread getHandlerThread() {
        return handlerThread;
    }
}
