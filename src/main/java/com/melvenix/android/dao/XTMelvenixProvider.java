package com.melvenix.android.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The app's own cache tables (StoreManager's database) behind content URIs, one a table
 * (content://com.melvenix.client.xtprovider/TagCacheItem), so that cursor loaders can watch them:
 * every change notifies the table's URI.
 */
public class XTMelvenixProvider extends ContentProvider {

    public static final String AUTHORITY = "com.melvenix.client.xtprovider";
    public static final Uri TAG_CACHE_URI = Uri.parse("content://" + AUTHORITY + "/TagCacheItem");

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String table(Uri uri) {
        return uri.getLastPathSegment();
    }

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = StoreManager.getDefaultWritableDb().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = StoreManager.getDefaultWritableDb().insert(table(uri), null, values);
        changed(uri);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    /** All rows in one transaction; the count of rows stored. */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = StoreManager.getDefaultWritableDb();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(table(uri), null, value) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = StoreManager.getDefaultWritableDb().delete(table(uri), selection, selectionArgs);
        changed(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = StoreManager.getDefaultWritableDb().update(table(uri), values, selection, selectionArgs);
        changed(uri);
        return count;
    }
}
