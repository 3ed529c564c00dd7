package com.melvenix.android.data.database;

import com.dornemex.eas.eclite.commons.store.Store;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * A table of the app database that has the same shape as a {@link Store} of the store database:
 * the default network's data (DatabaseManager.getDatabase) is read with the store's own queries,
 * so the table is made from the store's CREATE statement.
 */
public class StoreTable extends Table {
    private final Store store;

    public StoreTable(Store store) {
        super(store.getStoreName());
        this.store = store;
    }

    @Override
    public void create(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{getTableName()});
        try {
            if (cursor.moveToFirst()) {
                return;
            }
        } finally {
            cursor.close();
        }
        db.execSQL(store.getCreateSQL());
        if (store.getPostCreatSQL() != null) {
            db.execSQL(store.getPostCreatSQL());
        }
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        create(db);
    }
}
