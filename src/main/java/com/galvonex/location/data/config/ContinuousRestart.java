package com.galvonex.location.data.config;

/**
 * Message of RestartWatcher for one continuous request tag: armed first, then marked as waiting
 * for the timeout, which reports the tag when it comes.
 */
public class ContinuousRestart {
    private final String tag;
    private final int what;
    private boolean waitTimeout;

    public ContinuousRestart(String tag, int what) {
        this.tag = tag;
        this.what = what;
    }

    public String getTag() {
        return tag;
    }

    public int getWhat() {
        return what;
    }

    public boolean isWaitTimeout() {
        return waitTimeout;
    }

    public void setWaitTimeout(boolean waitTimeout) {
        this.waitTimeout = waitTimeout;
    }
}
