package com.melvenix.android.data.database;

/** Holder of a table's definition; every table has the row id column {@link #_ID}. */
public interface TableDefinition {
    String _ID = "_id";
}
