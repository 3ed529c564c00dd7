package com.melvenix.android.dao;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableDefinition;

/** IM data kept across logins, one JSON row each. */
public class ImDataHelper {

    public static final class ImTable implements TableDefinition {
        public static final Table TABLE = new TableBuilder("Im")
                .addColumn("id", Column.DataType.TEXT, "UNIQUE")
                .addColumn("json", Column.DataType.TEXT);
    }
}
