package com.telnomex.home.customized;

import android.content.ContentValues;

import com.melvenix.android.dao.BaseDao;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableDefinition;
import com.dornemex.eas.eclite.model.PortalModel;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of the customized home page, kept by list type (0 all, 1 chosen by the user, 4 common,
 * 5 recommended, 6 banner) for the current network, in the order the server gave them.
 */
public class HomeAppDao extends BaseDao<PortalModel> {

    public HomeAppDao(String category) {
        super(category);
    }

    /** The stored apps of one type, in order; empty when none are stored. */
    public List<PortalModel> queryByType(int type) {
        List<PortalModel> list = new ArrayList<>();
        Cursor c = query("homeapp", null, "network=? AND type=?",
                new String[]{String.valueOf(mNetwork), String.valueOf(type)}, "seq ASC");
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                list.add(PortalModel.fromCursor(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Replaces the stored apps of this type with list, keeping its order. */
    public void replaceApps(List<PortalModel> list, int type) {
        synchronized (DatabaseManager.DBLock) {
            DatabaseManager.getHelper().getWritableDatabase().delete("homeapp", "network=? AND type=?",
                    new String[]{String.valueOf(mNetwork), String.valueOf(type)});
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        ContentValues[] rows = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            PortalModel model = list.get(i);
            ContentValues values = new ContentValues();
            values.put("network", String.valueOf(mNetwork));
            values.put("type", type);
            values.put("seq", i);
            values.put("id", model.getAppId());
            values.put("json", model.toJson());
            rows[i] = values;
        }
        bulkInsert("homeapp", rows);
    }

    public static final class HomeAppTable implements TableDefinition {
        public static final Table TABLE = new TableBuilder("homeapp")
                .addColumn("network", Column.DataType.TEXT)
                .addColumn("type", Column.DataType.INTEGER)
                .addColumn("seq", Column.DataType.INTEGER)
                .addColumn("id", Column.DataType.TEXT)
                .addColumn("json", Column.DataType.TEXT);
    }
}
