package com.melvenix.android.domain;

/** A task of the older work API; its executors are the users it is given to. */
public class Task {

    /** A user a task is given to, and whether that user has finished it. */
    public static class Executor {
        public User user;
        public boolean isFinish;
    }
}
