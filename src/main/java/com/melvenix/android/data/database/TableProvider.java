package com.melvenix.android.data.database;

/** The name some DAOs give a {@link TableDefinition}. */
public interface TableProvider extends TableDefinition {
}
