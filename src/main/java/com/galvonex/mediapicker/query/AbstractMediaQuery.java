/*
 * Template for paged MediaStore reads: subclasses supply the URI, projection, selection, sort
 * order and limit clause, and queryPage runs one ContentResolver query and turns each row into an
 * object through parseCursor.
 */
package com.galvonex.mediapicker.query;

import android.database.Cursor;
import android.net.Uri;

import com.galvonex.common.util.AppContext;

import java.util.ArrayList;

public abstract class AbstractMediaQuery<T> {

    AbstractMediaQuery() {
    }

    protected abstract Uri getContentUri();

    protected abstract String[] getProjection();

    protected abstract String getSelection();

    protected abstract String[] getSelectionArgs();

    protected abstract String getSortOrder();

    protected abstract String buildLimitClause(int limit, int offset);

    protected abstract T parseCursor(Cursor cursor);

    /**
     * Page is zero-based: page 2 with limit 30 gives offset 60, appended to the sort order as "...
     * desc limit 30 offset 60"; a null cursor yields an empty list, and rows that parse to null
     * are dropped.
     */
    public ArrayList<T> queryPage(int page, int limit) {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = AppContext.getContext().getContentResolver().query(getContentUri(), getProjection(), getSelection(), getSelectionArgs(), getSortOrder() + buildLimitClause(limit, page * limit));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                T obj = parseCursor(cursor);
                if (obj != null) {
                    list.add(obj);
                }
            }
            cursor.close();
        }
        return list;
    }
}
