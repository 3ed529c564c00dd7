package com.melvenix.android.network;

import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.network.exception.AbsException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a piece of work off the main thread and reports its outcome back on the main thread: run()
 * does the work (it may throw AbsException); then the success hooks, or the failure hooks with the
 * exception, are called with the same parameter. Each task gets an id by which it can be
 * cancelled; a cancelled task reports nothing.
 */
public class ApiClient {

    /**
     * The work and its outcome. Subclasses override run and the hooks they need; each outcome
     * calls all of its hooks, whose default bodies do nothing.
     */
    public abstract static class RequestCallback<T> {

        public abstract void run(T param) throws AbsException;

        public void onSuccess(T param) {
        }

        public void onResult(T param) {
        }

        public void handleSuccess(T param) {
        }

        public void onLoaded(T param) {
        }

        public void onError(T param, AbsException e) {
        }

        public void onFail(T param, AbsException e) {
        }

        public void onFailure(T param, AbsException e) {
        }

        public void handleFailure(T param, AbsException e) {
        }

        public void onFailed(T param, AbsException e) {
        }

        public void success(T param) {
        }

        public void fail(T param, AbsException e) {
        }

        void succeeded(T param) {
            onSuccess(param);
            onResult(param);
            handleSuccess(param);
            onLoaded(param);
            success(param);
        }

        void failed(T param, AbsException e) {
            onError(param, e);
            onFail(param, e);
            onFailure(param, e);
            handleFailure(param, e);
            onFailed(param, e);
            fail(param, e);
        }
    }

    /** Cancels tasks by id. */
    public static class Tasks {
        private final Map<Integer, Future<?>> running = new ConcurrentHashMap<>();

        public void cancel(int id, boolean interrupt) {
            Future<?> future = running.remove(id);
            if (future != null) {
                future.cancel(interrupt);
            }
        }

        public void cancelTask(int id, boolean interrupt) {
            cancel(id, interrupt);
        }

        public void cancelRequest(int id, boolean interrupt) {
            cancel(id, interrupt);
        }

        boolean isRunning(int id) {
            return running.containsKey(id);
        }
    }

    private static final ApiClient INSTANCE = new ApiClient();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final ExecutorService serial = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicInteger ids = new AtomicInteger();
    private final Tasks tasks = new Tasks();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public Tasks getTaskManager() {
        return tasks;
    }

    public Tasks getRequestManager() {
        return tasks;
    }

    public Tasks getExecutor() {
        return tasks;
    }

    public Tasks getTaskDispatcher() {
        return tasks;
    }

    public Tasks getTaskQueue() {
        return tasks;
    }

    private <T> int submit(final T param, final RequestCallback<T> callback) {
        return submit(executor, param, callback);
    }

    /** Runs the work after the serial tasks queued before it, one at a time. */
    <T> int submitSerial(T param, RequestCallback<T> callback) {
        return submit(serial, param, callback);
    }

    private <T> int submit(ExecutorService pool, final T param, final RequestCallback<T> callback) {
        final int id = ids.incrementAndGet();
        Runnable work = new Runnable() {
            @Override
            public void run() {
                AbsException error = null;
                try {
                    callback.run(param);
                } catch (AbsException e) {
                    error = e;
                } catch (RuntimeException e) {
                    error = new AbsException(e.getMessage(), e);
                }
                final AbsException failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!tasks.isRunning(id)) {
                            return;
                        }
                        tasks.running.remove(id);
                        if (failure == null) {
                            callback.succeeded(param);
                        } else {
                            callback.failed(param, failure);
                        }
                    }
                });
            }
        };
        FutureTask<Void> task = new FutureTask<>(work, null);
        tasks.running.put(id, task);
        pool.execute(task);
        return id;
    }

    public static <T> int runAsync(T param, RequestCallback<T> callback) {
        return INSTANCE.submit(param, callback);
    }

    public static <T> int execute(T param, RequestCallback<T> callback) {
        return INSTANCE.submit(param, callback);
    }

    public static <T> int request(T param, RequestCallback<T> callback) {
        return INSTANCE.submit(param, callback);
    }

    public static <T> int startTask(T param, RequestCallback<T> callback) {
        return INSTANCE.submit(param, callback);
    }

    public static <T> int enqueue(T param, RequestCallback<T> callback) {
        return INSTANCE.submit(param, callback);
    }

    public static <T> int sendRecentRequest(T param, RequestCallback<T> callback) {
        return INSTANCE.submit(param, callback);
    }
}
