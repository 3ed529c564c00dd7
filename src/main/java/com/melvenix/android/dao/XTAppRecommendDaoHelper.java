/*
 * Stores PortalModel records in the "recommend_portalmodel" table with the same row layout as the
 * choose helper, but only portal_type is kept beside the JSON. Rows are scoped by network alone:
 * each row records the category, yet no query or delete filters on it, so helpers with different
 * categories share the same rows. bulkInsert(List) replaces the network's whole set through
 * deleteAll, which ensures the table exists first. Deletes take DatabaseManager.DBLock and call
 * the writable database directly.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

public class XTAppRecommendDaoHelper extends BaseDao<PortalModel> {

    /**
     * Captures open_eid once at construction; every query and delete filters by this value.
     */
    public XTAppRecommendDaoHelper(String category) {
        super(category);
        this.mNetwork = Me.get().open_eid;
    }

    /**
     * Column names for the recommend table; TABLE is also used by deleteAll to create the table
     * before deleting from it.
     */
    public static final class RecommendPortalModelDBInfo implements KDBaseColumns {

        private RecommendPortalModelDBInfo() {
        }

        public static final String TABLE_NAME = "recommend_portalmodel";

        /**
         * 相当于PortalType
         */
        public static final String PORTAL_TYPE = "portal_type";


        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME).addColumn(
                PORTAL_TYPE, Column.DataType.INTEGER);

    }

    /**
     * The category is written into each row but is never used by any read or delete in this
     * helper.
     */
    private ContentValues getContentValues(PortalModel portalModel) {
        ContentValues cv = new ContentValues();
        cv.put("network", mNetwork);
        cv.put("category", mCategory);
        cv.put("json", portalModel.toJson());
        cv.put("id", String.valueOf(portalModel.getAppId()));
        cv.put(RecommendPortalModelDBInfo.PORTAL_TYPE, portalModel.getPortalType());
        return cv;
    }

    /**
     * Matches by network and id only, so a row written under any category is found.
     */
    @Override
    public PortalModel query(String id) {
        PortalModel portalModel = null;
        Cursor c = query(RecommendPortalModelDBInfo.TABLE_NAME, null, "network=? AND "
                                                             + "id=?",
                new String[]{mNetwork, id}, null);
        if (c != null && c.moveToFirst()) {
            portalModel = PortalModel.fromCursor(c);
        }
        c.close();
        return portalModel;
    }

    /**
     * No ordering and no exception handling, unlike the choose helper's queryAll; the list is
     * empty when the network has no rows.
     */
    public ArrayList<PortalModel> queryAll() {
        ArrayList<PortalModel> dataAll = new ArrayList<PortalModel>();
        Cursor c = query(RecommendPortalModelDBInfo.TABLE_NAME, null, "network=?",
                new String[]{mNetwork}, null);
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                PortalModel p = PortalModel.fromCursor(c);
                dataAll.add(p);
            }
        }
        c.close();
        return dataAll;
    }

    /**
     * Returns each row's id through PortalModel.fromIdCursor for this network.
     */
    public ArrayList<String> queryAllAppID() {
        ArrayList<String> dataAll = new ArrayList<String>();
        Cursor c = query(RecommendPortalModelDBInfo.TABLE_NAME, null, "network=?",
                new String[]{mNetwork}, null);
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                dataAll.add(PortalModel.fromIdCursor(c));
            }
        }
        c.close();
        return dataAll;
    }

    @Override
    public void bulkInsert(List<PortalModel> data) {
        // deleteAll runs first in this condition, so even a null or empty list clears the
        // network's rows. A result of -1 marks a failed delete, and then nothing is written.
        if (deleteAll() < 0 || data == null || data.size() == 0) {
            return;
        }
        ArrayList<ContentValues> arry = new ArrayList<ContentValues>();
        ContentValues cv;
        for (PortalModel item : data) {
            cv = getContentValues(item);
            arry.add(cv);
        }
        ContentValues[] cArr = new ContentValues[arry.size()];
        bulkInsert(RecommendPortalModelDBInfo.TABLE_NAME, arry.toArray(cArr));
    }


    /**
     * Inserts only when the id is absent for this network; a stored row is not updated.
     */
    public void bulkInsert(PortalModel data) {
        String id = String.valueOf(data.getAppId());
        ContentValues cv = getContentValues(data);
        PortalModel portalModel = query(id);
        if (portalModel == null) {
            insert(RecommendPortalModelDBInfo.TABLE_NAME, cv);
        }

    }

    /**
     * Removes every row for this network, whatever its category.
     */
    @Override
    public int deleteAll() {
        synchronized (DatabaseManager.DBLock) {
            int count = 0;
            try {
                DatabaseManager.MelvenixDbHelper mDBHelper = DatabaseManager
                        .getHelper();
                SQLiteDatabase db = mDBHelper.getWritableDatabase();

                // 表可能尚未创建，先确保表存在
                RecommendPortalModelDBInfo.TABLE.create(db);
                count = db.delete(RecommendPortalModelDBInfo.TABLE_NAME,
                        "network=?",
                        new String[]{mNetwork});
            } catch (Exception e) {
                // -1 separates a failed create or delete from a successful delete of 0 rows, which
                // is why bulkInsert checks for a negative result.
                count = -1;
            }
            return count;
        }
    }

    /**
     * Deletes the row for this model's app id in this network and returns the count removed.
     */
    public int delete(PortalModel data) {
        synchronized (DatabaseManager.DBLock) {
            DatabaseManager.MelvenixDbHelper mDBHelper = DatabaseManager.getHelper();
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            return db.delete(RecommendPortalModelDBInfo.TABLE_NAME, "network=? AND "
                                                             + "id=?",
                             new String[]{mNetwork, String.valueOf(data.getAppId())});
        }
    }

    /**
     * Deletes this network's rows whose portal_type equals the argument.
     */
    public int deleteAppointedApps(int portalType) {
        synchronized (DatabaseManager.DBLock) {
            DatabaseManager.MelvenixDbHelper mDBHelper = DatabaseManager.getHelper();
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            return db.delete(RecommendPortalModelDBInfo.TABLE_NAME, "network=? AND "
                                                             + RecommendPortalModelDBInfo.PORTAL_TYPE + "=?",
                             new String[]{mNetwork, String.valueOf(portalType)});
        }
    }

}
