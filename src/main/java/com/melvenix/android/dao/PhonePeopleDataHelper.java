package com.melvenix.android.dao;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableDefinition;

/** People of the phone's address book, one JSON row each. */
public class PhonePeopleDataHelper {

    public static final class PhonePeopleTable implements TableDefinition {
        public static final Table TABLE = new TableBuilder("PhonePeople")
                .addColumn("id", Column.DataType.TEXT, "UNIQUE")
                .addColumn("json", Column.DataType.TEXT);
    }
}
