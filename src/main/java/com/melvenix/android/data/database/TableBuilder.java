package com.melvenix.android.data.database;

/** Builds a {@link Table} column by column. */
public class TableBuilder extends Table {

    public TableBuilder(String name) {
        super(name);
    }

    @Override
    public TableBuilder addColumn(String column, Column.DataType type) {
        super.addColumn(column, type);
        return this;
    }

    @Override
    public TableBuilder addColumn(String column, Column.DataType type, String constraint) {
        super.addColumn(column, type, constraint);
        return this;
    }
}
