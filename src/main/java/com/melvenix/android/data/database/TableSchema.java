package com.melvenix.android.data.database;

/** The name some DAOs give a {@link Table}. */
public class TableSchema extends Table {

    public TableSchema(String name) {
        super(name);
    }

    @Override
    public TableSchema addColumn(String column, Column.DataType type) {
        super.addColumn(column, type);
        return this;
    }

    @Override
    public TableSchema addColumn(String column, Column.DataType type, String constraint) {
        super.addColumn(column, type, constraint);
        return this;
    }
}
