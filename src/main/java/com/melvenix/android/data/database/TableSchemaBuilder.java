package com.melvenix.android.data.database;

/** Builds a {@link TableSchema} column by column. */
public class TableSchemaBuilder extends TableSchema {

    public TableSchemaBuilder(String name) {
        super(name);
    }

    @Override
    public TableSchemaBuilder addColumn(String column, Column.DataType type) {
        super.addColumn(column, type);
        return this;
    }

    @Override
    public TableSchemaBuilder addColumn(String column, Column.DataType type, String constraint) {
        super.addColumn(column, type, constraint);
        return this;
    }
}
