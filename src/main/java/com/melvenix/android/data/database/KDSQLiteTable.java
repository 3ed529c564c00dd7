package com.melvenix.android.data.database;

/** Builds a {@link SQLiteTable} column by column. */
public class KDSQLiteTable extends SQLiteTable {

    public KDSQLiteTable(String name) {
        super(name);
    }

    @Override
    public KDSQLiteTable addColumn(String column, Column.DataType type) {
        super.addColumn(column, type);
        return this;
    }

    @Override
    public KDSQLiteTable addColumn(String column, Column.DataType type, String constraint) {
        super.addColumn(column, type, constraint);
        return this;
    }
}
