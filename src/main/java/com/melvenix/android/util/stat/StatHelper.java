package com.melvenix.android.util.stat;

/** The statistics of a tap on an app that the user may add; see AppStat. */
public final class StatHelper {

    private StatHelper() {
    }

    public static void record(String source) {
        AppStat.recordAddSource(source);
    }
}
