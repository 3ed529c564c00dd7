package com.galvonex.checkin.data.database;

import com.melvenix.android.data.database.StoreTable;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableDefinition;

/** The default network's check-in records in the app database, shaped as the store's DASignItem. */
public class DASignHelper {

    public static final class SignDBInfo implements TableDefinition {
        public static final Table TABLE = new StoreTable(DASignItem.DUMY);
    }
}
