package com.melvenix.android.dao;

import com.melvenix.android.data.database.StoreTable;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableDefinition;

import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.tencent.wcdb.database.SQLiteDatabase;

/** The default network's person cache in the app database, shaped as the store's PersonCacheItem. */
public class PersonCacheDataHelper {

    public static final class PersonCacheTable implements TableDefinition {
        public static final Table TABLE = new StoreTable(PersonCacheItem.DUMY);
    }

    /** Brings a kept person cache table to the current shape (made when missing). */
    public static void migrate(SQLiteDatabase db) {
        PersonCacheTable.TABLE.create(db);
    }
}
