package com.galvonex.checkin.data.database;

import com.melvenix.android.data.database.StoreTable;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableDefinition;

/** The default network's offline check-ins in the app database, shaped as the store's DASignOfflineItem. */
public class DASignOfflineHelper {

    public static final class SignOfflineDBInfo implements TableDefinition {
        public static final Table TABLE = new StoreTable(DASignOfflineItem.DUMY);
    }
}
