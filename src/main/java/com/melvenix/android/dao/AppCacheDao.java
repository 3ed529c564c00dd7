package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.dornemex.eas.eclite.model.PortalModel;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.concurrent.Callable;

/**
 * The apps of one app-center list (a category, the user's personal list ...), kept in the AppCache
 * table as JSON rows whose id is the list's name and the app's id. The list loads as a cursor with
 * _id and json, which PortalModel.fromCursor reads.
 */
public class AppCacheDao {

    private static final String TABLE = "AppCache";

    private final Context context;
    private final String category;

    public AppCacheDao(Context context, String category) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.category = category == null ? "" : category;
    }

    /** The list's address: its loaders reload when a save or a clear notifies it. */
    private Uri uri() {
        return Uri.parse("content://com.melvenix.client.appcache/" + Uri.encode(category));
    }

    private void notifyChange() {
        context.getContentResolver().notifyChange(uri(), null);
    }

    private String prefix() {
        return category + ":";
    }

    /** Stores the app in this list (replacing an older copy of it). */
    public void save(PortalModel model) {
        if (model == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", prefix() + model.getAppId());
        values.put("json", model.toJson());
        SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        notifyChange();
    }

    /** Empties this list (the other lists stay). */
    public void clearCache() {
        SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
        db.delete(TABLE, "substr(id, 1, ?) = ?", new String[]{String.valueOf(prefix().length()), prefix()});
        notifyChange();
    }

    /** The list's apps in the order they were stored. */
    public Cursor query() {
        SQLiteDatabase db = DatabaseManager.getHelper().getReadableDatabase();
        return db.rawQuery("SELECT rowid AS _id, json FROM " + TABLE + " WHERE substr(id, 1, ?) = ? ORDER BY rowid",
                new String[]{String.valueOf(prefix().length()), prefix()});
    }

    public Loader<Cursor> getCursorLoader() {
        return cursorLoader(context, uri(), this::query);
    }

    /** A loader of the query's rows that loads them again when the uri is notified. */
    static Loader<Cursor> cursorLoader(Context context, final Uri uri, final Callable<Cursor> query) {
        return new AsyncTaskLoader<Cursor>(context) {
            private ForceLoadContentObserver observer;

            @Override
            protected void onStartLoading() {
                if (observer == null) {
                    observer = new ForceLoadContentObserver();
                    getContext().getContentResolver().registerContentObserver(uri, false, observer);
                }
                forceLoad();
            }

            @Override
            protected void onReset() {
                if (observer != null) {
                    getContext().getContentResolver().unregisterContentObserver(observer);
                    observer = null;
                }
            }

            @Override
            public Cursor loadInBackground() {
                try {
                    Cursor cursor = query.call();
                    cursor.getCount();
                    return cursor;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }
}
