package com.melvenix.android.network;

import com.melvenix.android.network.exception.AbsException;

/**
 * The older entry of background work: a task runs off the main thread and reports success or
 * failure on it. Concurrent tasks run side by side; serial tasks run one after another.
 */
public class TaskManager {

    public interface TaskRunnable<T> {
        void run(T param) throws AbsException;

        void success(T param);

        void fail(T param, AbsException e);
    }

    private static final TaskManager INSTANCE = new TaskManager();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    private static <T> ApiClient.RequestCallback<T> adapt(final TaskRunnable<T> runnable) {
        return new ApiClient.RequestCallback<T>() {
            @Override
            public void run(T param) throws AbsException {
                runnable.run(param);
            }

            @Override
            public void onSuccess(T param) {
                runnable.success(param);
            }

            @Override
            public void onFail(T param, AbsException e) {
                runnable.fail(param, e);
            }
        };
    }

    public static <T> int runInConcurrentTaskManager(T param, TaskRunnable<T> runnable) {
        return ApiClient.runAsync(param, adapt(runnable));
    }

    public static <T> int runInSerialTaskManager(T param, TaskRunnable<T> runnable) {
        return ApiClient.getInstance().submitSerial(param, adapt(runnable));
    }
}
