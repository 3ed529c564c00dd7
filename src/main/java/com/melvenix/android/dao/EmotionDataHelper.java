package com.melvenix.android.dao;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableDefinition;

/** Custom emotions, one JSON row each. */
public class EmotionDataHelper {

    public static final class EmotionTable implements TableDefinition {
        public static final Table TABLE = new TableBuilder("Emotion")
                .addColumn("id", Column.DataType.TEXT, "UNIQUE")
                .addColumn("json", Column.DataType.TEXT);
    }
}
