package com.melvarex.collect;

import android.os.Handler;
import android.os.HandlerThread;

import com.melvarex.x.base.CollectConfig;
import com.melvarex.x.log.SWLog;

import java.util.List;

/**
 * A collector of results of type T through a scanner of type S, under a key: start checks the
 * environment, creates the scanner and starts collecting on the collectors' thread; the subclass
 * reports what it gathered (notifyResults), a failure (notifyFailure), and ends the collection
 * (finish), which lets the scanner go.
 *
 * @param <T> the collected result
 * @param <S> the scanner that collects them
 * @param <P> the extra of a failure
 */
public abstract class BaseCollecter<T, S, P> {

    /** Hears one collection: its results, a failure, and its end. */
    public interface CollectListener<T> {
        void onResults(String key, List<T> results, int status);

        void onFailure(String key, int status, String msg);

        void onFinish(String key);
    }

    /** The environment (permissions, switches) does not allow collecting. */
    public static final int STATUS_ENVIRONMENT = -1;

    protected ResultHolder<T> holder;
    /** The config of the running collection. */
    protected CollectConfig scanConfig;
    private final String key;
    private final Handler handler;
    private CollectListener<T> listener;
    private S scanner;

    protected BaseCollecter(String key, HandlerThread thread) {
        this.key = key;
        this.handler = new Handler(thread.getLooper());
    }

    public String getKey() {
        return key;
    }

    public void setListener(CollectListener<T> listener) {
        this.listener = listener;
    }

    /** Starts collecting on the collectors' thread; when the environment does not allow it, only says so. */
    public void start(final CollectConfig config) {
        handler.post(() -> {
            scanConfig = config;
            if (!checkEnvironment()) {
                notifyFailure(STATUS_ENVIRONMENT, "environment not ready", null);
                finish();
                return;
            }
            onStartCollect(config, createScanner(config));
        });
    }

    /** Stops collecting and ends the collection. */
    public void stop() {
        onStop();
        finish();
    }

    /** Keeps the scanner that this collector works through. */
    protected void bindScanner(S scanner) {
        this.scanner = scanner;
    }

    protected synchronized void setResults(List<T> results) {
        if (holder == null) {
            holder = new ResultHolder<>();
        }
        holder.results = results;
    }

    protected void notifyResults(List<T> results, int status) {
        CollectListener<T> l = listener;
        if (l != null) {
            l.onResults(key, results, status);
        }
    }

    protected synchronized void notifyFailure(int status, String msg, P extra) {
        logInfo(key + " failed " + status + ": " + msg);
        if (holder == null) {
            holder = new ResultHolder<>();
        }
        holder.status = status;
        CollectListener<T> l = listener;
        if (l != null) {
            l.onFailure(key, status, msg);
        }
    }

    /** Ends the collection: lets the scanner go and forgets the results. */
    protected void finish() {
        onRelease();
        synchronized (this) {
            holder = null;
        }
        CollectListener<T> l = listener;
        if (l != null) {
            l.onFinish(key);
        }
    }

    protected void logInfo(String message) {
        if (message != null && message.length() > 0) {
            SWLog.d(message);
        }
    }

    protected abstract S createScanner(CollectConfig config);

    protected abstract void onStartCollect(CollectConfig config, S scanner);

    protected abstract void onStop();

    protected abstract void onRelease();

    public abstract boolean checkEnvironment();

    public abstract String[] getPermissions();
}
