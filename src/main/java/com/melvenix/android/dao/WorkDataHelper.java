package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.Loader;

import com.melvenix.android.data.Category;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableDefinition;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.TodoMessage;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

/**
 * The stored page(s) of one to-do list (a Category.Todo) of the user's network: the items as JSON
 * rows (id = todo id) in server order. The list's loader reloads whenever the rows change.
 */
public class WorkDataHelper {

    public static final class WorkTable implements TableDefinition {
        public static final Table TABLE = new TableBuilder("WorkItem");
    }

    private final Context context;
    private final String category;

    public WorkDataHelper(Context context, Category category) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.category = category == null ? Category.Todo.UNDO.name() : category.name();
        WorkTable.TABLE.create(DatabaseManager.getHelper().getWritableDatabase());
    }

    private Uri uri() {
        return Uri.parse("content://com.melvenix.client.work/" + category);
    }

    private String network() {
        String network = UserPrefs.getNetworkId();
        return network == null ? "" : network;
    }

    private void notifyChange() {
        context.getContentResolver().notifyChange(uri(), null);
    }

    public Cursor query() {
        return DatabaseManager.getHelper().getReadableDatabase().rawQuery(
                "SELECT _id, id, json FROM WorkItem WHERE network = ? AND category = ? ORDER BY _id",
                new String[]{network(), category});
    }

    public Loader<Cursor> getCursorLoader() {
        return AppCacheDao.cursorLoader(context, uri(), this::query);
    }

    private int delete(SQLiteDatabase db) {
        return db.delete("WorkItem", "network = ? AND category = ?", new String[]{network(), category});
    }

    /** Empties the list without telling its loader (a page is inserted next). */
    public void deleteAll() {
        delete(DatabaseManager.getHelper().getWritableDatabase());
    }

    /** Empties the list and reloads it. */
    public void deleteAllAndUpdate() {
        deleteAll();
        notifyChange();
    }

    /** Appends the items (an item already stored is replaced in place) and reloads the list. */
    public void bulkInsert(List<TodoMessage> items) {
        SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            for (TodoMessage item : items) {
                ContentValues values = new ContentValues();
                values.put("json", item.toJson());
                String[] key = {network(), category, item.getTodoId()};
                if (db.update("WorkItem", values, "network = ? AND category = ? AND id = ?", key) == 0) {
                    values.put("network", key[0]);
                    values.put("category", key[1]);
                    values.put("id", key[2]);
                    db.insert("WorkItem", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange();
    }

    /** Removes the item from the list; the number of rows removed. */
    public int deleteByTodoId(String todoId) {
        int count = DatabaseManager.getHelper().getWritableDatabase().delete("WorkItem",
                "network = ? AND category = ? AND id = ?", new String[]{network(), category, todoId});
        if (count > 0) {
            notifyChange();
        }
        return count;
    }
}
