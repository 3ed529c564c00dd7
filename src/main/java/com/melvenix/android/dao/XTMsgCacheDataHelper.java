package com.melvenix.android.dao;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.melvenix.android.data.database.StoreTable;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableDefinition;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The default network's messages in the app database, shaped as the store's MsgCacheItem, and
 * beside them the messages' unread state (the store's MsgUnreadCacheItem).
 */
public class XTMsgCacheDataHelper {

    public static final class XTMsgCacheTable implements TableDefinition {
        public static final Table TABLE = new StoreTable(MsgCacheItem.DUMY);
    }

    public static final class XTMsgCacheExtTable implements TableDefinition {
        public static final Table TABLE = new StoreTable(MsgUnreadCacheItem.DUMY);
    }

    /** Brings a kept message table to the current shape (made when missing). */
    public static void migrate(SQLiteDatabase db) {
        XTMsgCacheTable.TABLE.create(db);
    }
}
