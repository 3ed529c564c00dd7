package com.melvenix.android.network;

import android.content.Context;

import com.melvenix.android.localTask.GJBaseTaskPacket;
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

    private final ConcurrentEngineManager concurrentEngineManager = new ConcurrentEngineManager();

    public ConcurrentEngineManager getConcurrentEngineManager() {
        return concurrentEngineManager;
    }

    /** Runs local task packets side by side; each id names its task to ApiClient's task manager. */
    public static final class ConcurrentEngineManager {

        public <T> int putHttpEngine(final GJBaseTaskPacket<T> packet, final Context context) {
            final int[] id = new int[1];
            id[0] = ApiClient.runAsync(packet.getData(), new ApiClient.RequestCallback<T>() {
                @Override
                public void run(T param) throws AbsException {
                    packet.doTask(param, context);
                }

                @Override
                public void onSuccess(T param) {
                    packet.onSuccess(id[0], param);
                }

                @Override
                public void onFail(T param, AbsException e) {
                    packet.onFail(id[0], param, e);
                }
            });
            return id[0];
        }
    }
}
