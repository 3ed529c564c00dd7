package com.melvenix.android.update;

/** Follows an app update download: the text shown for it and its state (see DownloadCallback). */
public interface DownloadProgressListener {

    void onProgress(String statusText, int state);
}
