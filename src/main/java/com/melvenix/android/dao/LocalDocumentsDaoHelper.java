package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.melvenix.android.domain.Attachment;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments downloaded to this device (table LocalDocuments of the user's store), one row a
 * file id, kept apart by category.
 */
public class LocalDocumentsDaoHelper {

    private static final String TABLE = "LocalDocuments";

    private final String mCategory;

    public LocalDocumentsDaoHelper(String category) {
        mCategory = category == null ? "" : category;
        StoreManager.getDefaultWritableDb().execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (fileId VARCHAR, category VARCHAR, fileName VARCHAR, fileSize INTEGER, localPath VARCHAR,"
                + " PRIMARY KEY (fileId, category))");
    }

    /** Keeps the attachment (again): a later download of the same file replaces its row. */
    public void bulkInsert(Attachment attachment) {
        ContentValues values = new ContentValues();
        values.put("fileId", attachment.getFileId());
        values.put("category", mCategory);
        values.put("fileName", attachment.getFileName());
        values.put("fileSize", attachment.getFileSize());
        values.put("localPath", attachment.getLocalPath());
        StoreManager.getDefaultWritableDb().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Attachment> queryAll() {
        List<Attachment> attachments = new ArrayList<Attachment>();
        Cursor c = StoreManager.getDefaultWritableDb().rawQuery(
                "SELECT fileId, fileName, fileSize, localPath FROM " + TABLE + " WHERE category=?", new String[]{mCategory});
        try {
            while (c.moveToNext()) {
                Attachment a = new Attachment();
                a.fileId = c.getString(0);
                a.fileName = c.getString(1);
                a.fileSize = c.getLong(2);
                a.localPath = c.getString(3);
                attachments.add(a);
            }
        } finally {
            c.close();
        }
        return attachments;
    }
}
