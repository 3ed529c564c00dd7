package com.telnomex.screenshot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Tells a screen when the user takes a screenshot: watches the images the media store adds and
 * reports the new ones whose path names a screenshot.
 */
public class ScreenshotMonitor {

    public interface OnScreenshotListener {
        void onScreenshot(String realPath);
    }

    /** Images older than this (seconds) when they reach the store are not new screenshots. */
    private static final long MAX_AGE_SECONDS = 10;

    private final ContentResolver resolver;
    private final ContentObserver observer;
    private OnScreenshotListener listener;
    private String lastPath;

    private ScreenshotMonitor(Context context) {
        resolver = context.getApplicationContext().getContentResolver();
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkNewest(uri);
            }
        };
    }

    public static ScreenshotMonitor create(Context context) {
        return new ScreenshotMonitor(context);
    }

    public void setListener(OnScreenshotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListen() {
        resolver.unregisterContentObserver(observer);
    }

    private void checkNewest(Uri uri) {
        Uri query = uri != null ? uri : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = resolver.query(query, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            onImageAdded(path, added);
        } catch (RuntimeException e) {
            // The store may refuse the query (no permission): no screenshot is reported.
        }
    }

    /** Reports path once when it is a screenshot added just now. */
    void onImageAdded(String path, long addedSeconds) {
        if (path == null || listener == null || path.equals(lastPath)) {
            return;
        }
        long age = System.currentTimeMillis() / 1000 - addedSeconds;
        if (age > MAX_AGE_SECONDS || !path.toLowerCase(Locale.ROOT).contains("screenshot")) {
            return;
        }
        lastPath = path;
        listener.onScreenshot(path);
    }
}
