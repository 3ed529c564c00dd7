package com.melvenix.android.util;

import android.os.AsyncTask;

/** Starts an AsyncTask on the shared thread pool, so several tasks run side by side, not one after another. */
public final class AsyncTaskUtils {

    private AsyncTaskUtils() {
    }

    @SafeVarargs
    public static <P, G, R> AsyncTask<P, G, R> executeAsyncTask(AsyncTask<P, G, R> task, P... params) {
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @SafeVarargs
    public static <P, G, R> AsyncTask<P, G, R> execute(AsyncTask<P, G, R> task, P... params) {
        return executeAsyncTask(task, params);
    }
}
