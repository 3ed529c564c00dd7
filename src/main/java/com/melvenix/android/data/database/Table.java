package com.melvenix.android.data.database;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A table of the app database: a row id "_id", the columns added to it, and the columns every
 * cache row of a DAO carries (network, category, id, json; those the table doesn't name itself).
 * Creating keeps an existing table; upgrading adds the columns an older table lacks; clearing
 * deletes every row.
 */
public class Table {

    private final String name;
    private final List<Column> columns = new ArrayList<>();
    /** The columns BaseDao writes to each row: the company, the list, the item's id and its JSON. */
    private static final String[] DAO_COLUMNS = {"network", "category", "id", "json"};

    public Table(String name) {
        this.name = name;
    }

    public String getTableName() {
        return name;
    }

    public Table addColumn(String column, Column.DataType type) {
        return addColumn(column, type, null);
    }

    public Table addColumn(String column, Column.DataType type, String constraint) {
        columns.add(new Column(column, type, constraint));
        return this;
    }

    public void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (").append(TableDefinition._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Column c : allColumns()) {
            sql.append(", ").append(c.toSql());
        }
        db.execSQL(sql.append(")").toString());
    }

    public void upgrade(SQLiteDatabase db) {
        create(db);
        Set<String> present = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + name + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                present.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        for (Column c : allColumns()) {
            if (!present.contains(c.getName())) {
                db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + c.toSql());
            }
        }
    }

    private List<Column> allColumns() {
        List<Column> all = new ArrayList<>(columns);
        Set<String> named = new HashSet<>();
        for (Column c : columns) {
            named.add(c.getName());
        }
        for (String name : DAO_COLUMNS) {
            if (!named.contains(name)) {
                all.add(new Column(name, Column.DataType.TEXT, null));
            }
        }
        return all;
    }

    public void clear(SQLiteDatabase db) {
        db.delete(name, null, null);
    }
}
