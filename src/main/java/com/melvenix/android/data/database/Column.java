package com.melvenix.android.data.database;

/** A column of a table of the app database: its name, type and constraint (may be null). */
public class Column {

    public enum DataType {
        INTEGER, TEXT, REAL, BLOB
    }

    private final String name;
    private final DataType type;
    private final String constraint;

    public Column(String name, DataType type, String constraint) {
        this.name = name;
        this.type = type;
        this.constraint = constraint;
    }

    public String getName() {
        return name;
    }

    /** The column as it stands in CREATE TABLE, e.g. "groupId TEXT NOT NULL". */
    public String toSql() {
        return constraint == null || constraint.isEmpty()
                ? name + " " + type.name()
                : name + " " + type.name() + " " + constraint;
    }
}
