package com.melvenix.android.dao;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableDefinition;

/** Cached apps of the app center, one JSON row each. */
public class AppCacheDataHelper {

    public static final class AppCacheTable implements TableDefinition {
        public static final Table TABLE = new TableBuilder("AppCache")
                .addColumn("id", Column.DataType.TEXT, "UNIQUE")
                .addColumn("json", Column.DataType.TEXT);
    }
}
