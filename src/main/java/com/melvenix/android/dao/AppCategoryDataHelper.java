package com.melvenix.android.dao;

import android.content.Context;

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
}
