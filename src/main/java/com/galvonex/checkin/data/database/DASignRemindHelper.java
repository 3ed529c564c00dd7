package com.galvonex.checkin.data.database;

import com.melvenix.android.data.database.StoreTable;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableDefinition;
import com.dornemex.eas.eclite.cache.SignRemindNewCacheItem;
/** The check-in reminders in the app database, shaped as the store's SignRemindNewCacheItem. */
public class DASignRemindHelper {

    public static final class SignRemindNewDbInfo implements TableDefinition {
        public static final Table TABLE = new StoreTable(SignRemindNewCacheItem.DUMY);
    }
}
