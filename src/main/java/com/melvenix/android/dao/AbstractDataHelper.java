package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import java.util.List;

/**
 * A cache of items of type T kept behind a content URI (getContentUri) and scoped by a category:
 * the subclass turns items into rows and back; the rows are read, written and loaded (for a
 * CursorAdapter) through the app's content resolver.
 */
public abstract class AbstractDataHelper<T> {

    private final Context mContext;
    protected String mCategory;

    public AbstractDataHelper(Context context, String category) {
        mContext = context;
        mCategory = category;
    }

    public Context getContext() {
        return mContext;
    }

    protected abstract Uri getContentUri();

    /** Loads the category's rows for a list. */
    public abstract CursorLoader getCursorLoader();

    public abstract void bulkInsert(List<T> list);

    public abstract int delelteItem(T item);

    public abstract int deleteAll();

    /** Keeps the first totalCount items and deletes the rest; returns how many went. */
    public abstract int deleteMore(int totalCount);

    public abstract T query(String where);

    public abstract int update(T item);

    public int bulkInsert(ContentValues[] values) {
        return mContext.getContentResolver().bulkInsert(getContentUri(), values);
    }

    public Uri insert(ContentValues values) {
        return mContext.getContentResolver().insert(getContentUri(), values);
    }

    public int update(ContentValues values, String where, String[] whereArgs) {
        return mContext.getContentResolver().update(getContentUri(), values, where, whereArgs);
    }

    public int delete(String where, String[] whereArgs) {
        return mContext.getContentResolver().delete(getContentUri(), where, whereArgs);
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mContext.getContentResolver().query(getContentUri(), projection, selection, selectionArgs, sortOrder);
    }
}
