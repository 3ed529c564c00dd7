package com.galvonex.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools whose threads carry a name (a pattern with %d for the thread number), so they can
 * be told apart in logs and traces.
 */
public final class ExecutorFactory {

    private ExecutorFactory() {
    }

    private static ThreadFactory named(final String pattern) {
        final AtomicInteger count = new AtomicInteger(1);
        return r -> {
            String name = pattern.contains("%d") ? String.format(pattern, count.getAndIncrement()) : pattern + "-" + count.getAndIncrement();
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        };
    }

    /** One worker thread. */
    public static ExecutorService createNamedExecutor(String pattern) {
        return Executors.newSingleThreadExecutor(named(pattern));
    }

    public static ExecutorService newExecutor(String pattern) {
        return createNamedExecutor(pattern);
    }

    /** A fixed pool of size threads. */
    public static ExecutorService newThreadPool(int size, String pattern) {
        return Executors.newFixedThreadPool(size, named(pattern));
    }

    public static ExecutorService create(int size, String pattern) {
        return newThreadPool(size, pattern);
    }
}
