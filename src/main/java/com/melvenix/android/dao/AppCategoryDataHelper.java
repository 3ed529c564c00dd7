package com.melvenix.android.dao;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableDefinition;

/** The categories of the app center, one JSON row each. */
public class AppCategoryDataHelper {

    public static final class AppCategoryTable implements TableDefinition {
        public static final Table TABLE = new TableBuilder("AppCategory")
                .addColumn("id", Column.DataType.TEXT, "UNIQUE")
                .addColumn("json", Column.DataType.TEXT);
    }

    private final Context context;

    public AppCategoryDataHelper(Context context) {
        this.context = context;
    }

    /** The stored categories (_id and json), loaded off the main thread. */
    public Loader<Cursor> getCursorLoader() {
        return new AsyncTaskLoader<Cursor>(context) {
            @Override
            protected void onStartLoading() {
                forceLoad();
            }

            @Override
            public Cursor loadInBackground() {
                Cursor cursor = DatabaseManager.getHelper().getReadableDatabase()
                        .rawQuery("SELECT rowid AS _id, json FROM AppCategory ORDER BY rowid", null);
                cursor.getCount();
                return cursor;
            }
        };
    }
}
