package com.melvenix.android.data.database;

/** The name some DAOs give a {@link Table}. */
public class SQLiteTable extends Table {

    public SQLiteTable(String name) {
        super(name);
    }

    @Override
    public SQLiteTable addColumn(String column, Column.DataType type) {
        super.addColumn(column, type);
        return this;
    }

    @Override
    public SQLiteTable addColumn(String column, Column.DataType type, String constraint) {
        super.addColumn(column, type, constraint);
        return this;
    }
}
