package com.galvonex.update;

/**
 * Progress of an update download. state: 0 started, 1 progress ("done/total"), 2 finished,
 * 3 failed, 4 paused, 5 downloading, 6 waiting, 7 canceled.
 */
public interface DownloadCallback {

    void onStateChanged(String progress, int state);
}
