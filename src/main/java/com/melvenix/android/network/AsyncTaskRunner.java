package com.melvenix.android.network;

/** Runs a task off the main thread, side by side with others, and tells the result on the main thread. */
public final class AsyncTaskRunner {

    /** run works in the background; onSuccess or onFail follows on the main thread. */
    public abstract static class Task<T> extends ApiClient.RequestCallback<T> {
    }

    private AsyncTaskRunner() {
    }

    /** The task's id (to cancel it). */
    public static <T> int runInConcurrent(T param, Task<T> task) {
        return ApiClient.runAsync(param, task);
    }
}
