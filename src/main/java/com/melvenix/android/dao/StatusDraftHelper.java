package com.melvenix.android.dao;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableDefinition;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** The statuses the user kept as drafts (table StatusDraft: the text and when it was kept), newest first. */
public class StatusDraftHelper {

    public static final class StatusDraftTable implements TableDefinition {
        public static final Table TABLE = new TableBuilder("StatusDraft")
                .addColumn("text", Column.DataType.TEXT)
                .addColumn("created", Column.DataType.INTEGER);
    }

    public int queryCount() {
        Cursor c = DatabaseManager.getHelper().getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM StatusDraft", null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** The drafts' texts, for the draft list. */
    public List<String> queryTexts() {
        List<String> texts = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getHelper().getReadableDatabase();
        Cursor c = db.query("StatusDraft", new String[]{"text"}, null, null, null, null, "created DESC");
        try {
            while (c.moveToNext()) {
                texts.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return texts;
    }
}
