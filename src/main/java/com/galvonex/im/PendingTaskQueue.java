package com.galvonex.im;

import java.util.ArrayList;
import java.util.List;

/**
 * Work that has to wait until the group list has been synced; each sync page runs what is
 * waiting.
 */
public class PendingTaskQueue {
    private static final PendingTaskQueue INSTANCE = new PendingTaskQueue();

    private final List<Runnable> tasks = new ArrayList<>();

    public static PendingTaskQueue getInstance() {
        return INSTANCE;
    }

    public void add(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /**
     * Runs the waiting tasks once, in the order they came, on the calling thread.
     */
    public void consume() {
        List<Runnable> pending;
        synchronized (tasks) {
            if (tasks.isEmpty()) {
                return;
            }
            pending = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Runnable task : pending) {
            task.run();
        }
    }
}
