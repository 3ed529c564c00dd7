package com.melvenix.android.download;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.update.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Downloads one file (the app update) to a path on a worker thread, retrying a failed run up to
 * the retry count. The callback hears, on the main thread, the states of DownloadCallback: 6
 * waiting, 0 started, 1 progress ("1.2M/3.4M"), 2 finished, 3 failed. A start while a download
 * of the same task runs is ignored.
 */
public class Downloader {

    private static volatile Downloader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String taskKey;
    private String url;
    private String savePath;
    private int retryCount;
    private DownloadCallback callback;
    private volatile String runningKey;

    public static Downloader getInstance() {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader();
                }
            }
        }
        return instance;
    }

    private Downloader() {
    }

    public Downloader setTaskKey(String taskKey) {
        this.taskKey = taskKey;
        return this;
    }

    public Downloader setUrl(String url) {
        this.url = url;
        return this;
    }

    public Downloader setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public String getSavePath() {
        return savePath;
    }

    public Downloader setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public Downloader setCallback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        final String key = taskKey != null ? taskKey : url;
        if (key != null && key.equals(runningKey)) {
            return;
        }
        runningKey = key;
        final String from = url;
        final String to = savePath;
        final int tries = Math.max(1, retryCount);
        final DownloadCallback cb = callback;
        post(cb, "", 6);
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(cb, "", 0);
                boolean ok = false;
                for (int i = 0; i < tries && !ok; i++) {
                    ok = download(from, to, cb);
                }
                runningKey = null;
                post(cb, "", ok ? 2 : 3);
            }
        }, "app-update-download").start();
    }

    private boolean download(String from, String to, DownloadCallback cb) {
        HttpURLConnection connection = null;
        File target = new File(to);
        File part = new File(to + ".part");
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(from).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            long total = connection.getContentLength();
            long done = 0;
            long lastReported = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0 && done - lastReported >= total / 50) {
                        lastReported = done;
                        post(cb, megabytes(done) + "/" + megabytes(total), 1);
                    }
                }
            }
            if (total > 0 && done != total) {
                return false;
            }
            return (!target.exists() || target.delete()) && part.renameTo(target);
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            part.delete();
        }
    }

    private static String megabytes(long bytes) {
        return String.format(Locale.US, "%.2fM", bytes / 1024f / 1024f);
    }

    private void post(final DownloadCallback cb, final String progress, final int state) {
        if (cb == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cb.onStateChanged(progress, state);
            }
        });
    }
}
