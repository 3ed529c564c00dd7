/*
 * Runs submitted Runnables on one static thread pool shared across the process, logging the queue
 * size on each call. Tasks submitted after the pool is shut down are skipped without error.
 */
package com.hpplay.hpcastsdk.utils.mirror;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor  {

    private static final String  tag              = "e";
    private static final int cpuCount            = Runtime.getRuntime().availableProcessors();
    /**
     * Pool size follows the CPU count: with 4 processors it keeps 5 core threads and can grow to
     * 9.
     */
    private static final int corePoolSize        = cpuCount + 1;
    private static final int maximumPoolSize     = cpuCount * 2 + 1;
    /**
     * Threads beyond the core count are added only when the 64-slot queue is full, and end after
     * 500 ms idle.
     */
    private static final int KEEP_ALIVE_MILI         = 500;
    private static final int WORK_QUEUE_SIZE         = 64;
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(WORK_QUEUE_SIZE);

    /**
     * When the queue is full and all threads are busy, the oldest queued task is dropped to make
     * room for the new one instead of throwing.
     */
    private static final ThreadPoolExecutor executor      = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, KEEP_ALIVE_MILI, TimeUnit.MILLISECONDS, workQueue,
                                                                          new ThreadPoolExecutor.DiscardOldestPolicy());

    public static void execute(Runnable runnable) {
        CastLogUtils.info(tag, cpuCount + "  Queue size = " + workQueue.size());

        try {
            if (!executor.isShutdown()) {
                executor.execute(runnable);
            }
        } catch (RejectedExecutionException rx) {
            CastLogUtils.error(tag, rx.toString());
        }
    }
}
