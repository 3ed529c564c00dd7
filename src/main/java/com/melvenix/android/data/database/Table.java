package com.melvenix.android.data.database;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A table of the app database: a row id "_id", the columns added to it, and the columns that
 * every DAO row carries (network, category, id, json; see BaseDao) where it doesn't name them
 * itself. Creating keeps an existing table; upgrading adds the columns an older table lacks;
 * clearing deletes every row.
 */
public class Table {

    private final String name;
    private final List<Column> columns = new ArrayList<>();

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

    private static final String[] DAO_COLUMNS = {"network", "category", "id", "json"};

    private List<Column> allColumns() {
        List<Column> all = new ArrayList<>(columns);
        for (String base : DAO_COLUMNS) {
            boolean declared = false;
            for (Column c : columns) {
                declared |= c.getName().equals(base);
            }
            if (!declared) {
                all.add(new Column(base, Column.DataType.TEXT, null));
            }
        }
        return all;
    }

    public void clear(SQLiteDatabase db) {
        db.delete(name, null, null);
    }
}
