package com.melvenix.android.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app database's tables on the WCDB open helper, as DatabaseManager's helper joins them:
 * onCreate creates each table, onUpgrade upgrades it; rows are stored and read back through the
 * database the helper hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class TableTest {

    private static final String DB_NAME = "table_test.db";

    /** Like DatabaseManager.MelvenixDbHelper: creates the table, and upgrades it on a newer version. */
    private static SQLiteOpenHelper helper(Context context, Table table, int version) {
        return new SQLiteOpenHelper(context, DB_NAME, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                table.create(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                table.upgrade(db);
            }
        };
    }

    @Test
    public void storesRowsKeepsThemOnUpgradeAndClears() {
        Context context = ApplicationProvider.getApplicationContext();
        Table v1 = new Table("robot").addColumn("robotId", Column.DataType.TEXT, "NOT NULL");
        SQLiteOpenHelper helper = helper(context, v1, 1);
        ContentValues values = new ContentValues();
        values.put("robotId", "r1");
        assertTrue(helper.getWritableDatabase().insert("robot", null, values) > 0);
        helper.close();

        // A newer version adds a column: the old row stays and the new column takes values.
        Table v2 = new Table("robot").addColumn("robotId", Column.DataType.TEXT, "NOT NULL")
                .addColumn("name", Column.DataType.TEXT);
        helper = helper(context, v2, 2);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues name = new ContentValues();
        name.put("name", "Helper");
        assertEquals(1, db.update("robot", name, "robotId = ?", new String[]{"r1"}));
        try (Cursor cursor = helper.getReadableDatabase().query("robot", null, "robotId = ?",
                new String[]{"r1"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Helper", cursor.getString(cursor.getColumnIndex("name")));
        }

        v2.clear(db);
        try (Cursor cursor = db.rawQuery("SELECT * FROM robot", null)) {
            assertFalse(cursor.moveToFirst());
        }
        helper.close();
    }
}
