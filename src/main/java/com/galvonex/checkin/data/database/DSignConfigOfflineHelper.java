package com.galvonex.checkin.data.database;

import com.melvenix.android.data.database.StoreTable;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableDefinition;

/** The default network's offline check-in configuration in the app database, shaped as the store's DASignConfigOfflineItem. */
public class DSignConfigOfflineHelper {

    public static final class SignConfigOfflineDBInfo implements TableDefinition {
        public static final Table TABLE = new StoreTable(DASignConfigOfflineItem.DUMY);
    }
}
