package com.melvenix.android.dao;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableDefinition;

/** Sync state, one JSON row each. */
public class SyncDataHelper {

    public static final class SyncTable implements TableDefinition {
        public static final Table TABLE = new TableBuilder("Sync")
                .addColumn("id", Column.DataType.TEXT, "UNIQUE")
                .addColumn("json", Column.DataType.TEXT);
    }
}
