package com.melvarex.x.base;

import android.os.Handler;
import android.os.HandlerThread;

import com.melvarex.x.log.SWLog;

import java.util.List;

/**
 * A collector of samples of type T through a manager of type M: start asks the permissions,
 * creates the manager and starts collecting on the collectors' thread; the subclass dispatches
 * what it gathered (result), reports how collection ended (notifyFinish) and resets.
 *
 * @param <T> the collected item
 * @param <M> the system manager that collects them
 * @param <P> the extra of a finish report
 */
public abstract class BaseCollecter<T, M, P> {

    /** Hears one collection: its items, and how it ended (status 0: items came). */
    public interface CollectListener<T> {
        void onCollected(String originContent, List<T> items, Object value);

        void onFinish(String originContent, int status, String reason);
    }

    public static final int STATUS_NO_PERMISSION = -1;

    protected final String originContent;
    protected ResultHolder<T> result;
    private final Handler handler;
    private CollectListener<T> listener;
    private M manager;

    protected BaseCollecter(String originContent, HandlerThread thread) {
        this.originContent = originContent;
        this.handler = new Handler(thread.getLooper());
    }

    public void setListener(CollectListener<T> listener) {
        this.listener = listener;
    }

    /** Starts collecting on the collectors' thread; without the permissions it only reports so. */
    public void start(final CollectConfig config) {
        handler.post(() -> {
            if (!checkPermissions()) {
                notifyFinish(STATUS_NO_PERMISSION, "permissions not granted", null);
                return;
            }
            manager = createManager(config);
            startCollect(config, manager);
        });
    }

    /** Stops collecting and lets the collector go. */
    public void stop() {
        handler.post(() -> {
            stopCollect();
            release();
            reset();
        });
    }

    protected void dispatch(List<T> items, Object value) {
        CollectListener<T> l = listener;
        if (l != null && items != null) {
            l.onCollected(originContent, items, value);
        }
    }

    protected void notifyFinish(int status, String reason, P extra) {
        log("finish " + status + (reason == null ? "" : ": " + reason));
        CollectListener<T> l = listener;
        if (l != null) {
            l.onFinish(originContent, status, reason);
        }
    }

    /** Forgets what was gathered, for the next collection. */
    protected void reset() {
        result = null;
    }

    protected void log(String message) {
        if (message != null && message.length() > 0) {
            SWLog.d(message);
        }
    }

    protected abstract M createManager(CollectConfig config);

    protected abstract void startCollect(CollectConfig config, M manager);

    protected abstract void stopCollect();

    protected abstract void release();

    public abstract boolean checkPermissions();

    public abstract String[] requiredPermissions();
}
