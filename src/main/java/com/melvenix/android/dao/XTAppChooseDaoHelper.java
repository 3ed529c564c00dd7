/*
 * Stores PortalModel records in the "portalmodel" table, each row scoped by network (the current
 * user's open_eid), the category passed to the constructor and the app id. Each row keeps the
 * model's JSON plus its portal type, app action mode and app type in their own integer columns, so
 * deletes and sorting can filter on them. Writes build rows through getContentValues, and reads
 * rebuild models with PortalModel.fromCursor. Several insert paths first look up the id and then
 * skip or update a stored row. Deletes take DatabaseManager.DBLock and call the writable database
 * directly, always filtered by network and category.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.PortalUtil;

import java.util.ArrayList;
import java.util.List;

public class XTAppChooseDaoHelper extends BaseDao<PortalModel> {


    /**
     * The network is read once here, so this helper keeps filtering by the account that was
     * current when it was built.
     */
    public XTAppChooseDaoHelper(String category) {
        super(category);
        this.mNetwork = Me.get().open_eid;
    }

    /**
     * Holds the column names shared by the ContentValues keys and the SQL selections below; the
     * private constructor leaves it holding constants only.
     */
    public static final class PortalModelDBInfo implements KDBaseColumns {

        private PortalModelDBInfo() {
        }

        public static final String TABLE_NAME = "portalmodel";

        /**
         * 相当于PortalType
         */
        public static final String PORTAL_TYPE = "portal_type";

        public static final String APPACTION_MODE = "appaction_mode";


        public static final String APP_TYPE = "appType";


        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME).addColumn(
                PORTAL_TYPE, Column.DataType.INTEGER)
                .addColumn(APPACTION_MODE, Column.DataType.INTEGER).addColumn(APP_TYPE, Column.DataType.INTEGER);
    }

    /**
     * Builds one row, with the id stored as a string through String.valueOf, so every lookup must
     * pass the id as text. Network and category come from this helper, which places the row in its
     * scope.
     */
    private ContentValues getContentValues(PortalModel portalModel) {
        ContentValues cv = new ContentValues();
        cv.put("network", mNetwork);
        cv.put("category", mCategory);
        cv.put("json", portalModel.toJson());
        cv.put("id", String.valueOf(portalModel.getAppId()));
        cv.put(PortalModelDBInfo.PORTAL_TYPE, portalModel.getPortalType());
        cv.put(PortalModelDBInfo.APPACTION_MODE, portalModel.getAppActionMode());
        cv.put(PortalModelDBInfo.APP_TYPE, portalModel.getAppType());
        return cv;
    }

    /**
     * Returns the first row matching this network, category and id, or null. For example, category
     * "x" and id "42" select network=open_eid AND category=x AND id=42.
     */
    @Override
    public PortalModel query(String id) {
        PortalModel portalModel = null;
        Cursor c = query(PortalModelDBInfo.TABLE_NAME, null, "network=? AND "
                                                             + "category=? AND "
                                                             + "id=?",
                         new String[]{mNetwork, mCategory, id}, null);
        if (c != null && c.moveToFirst()) {
            portalModel = PortalModel.fromCursor(c);
        }
        c.close();
        return portalModel;
    }

    /**
     * Returns models sorted by portal_type ascending. Any exception is caught and printed, and
     * whatever was read before it is returned. The cursor is closed in finally, and an empty list
     * comes back when nothing matches.
     */
    public ArrayList<PortalModel> queryAll() {
        ArrayList<PortalModel> dataAll = new ArrayList<PortalModel>();
        Cursor c = null;
        try {
            c = query(PortalModelDBInfo.TABLE_NAME, null, "network=? AND "
                                                          + "category=?",
                      new String[]{mNetwork, mCategory}, PortalModelDBInfo.PORTAL_TYPE + " ASC");
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    dataAll.add(PortalModel.fromCursor(c));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return dataAll;
    }

    /**
     * Same filter as queryAll but with no ordering; each row yields just its id through
     * PortalModel.fromIdCursor.
     */
    public ArrayList<String> queryAllAppID() {
        ArrayList<String> dataAll = new ArrayList<String>();
        Cursor c = query(PortalModelDBInfo.TABLE_NAME, null, "network=? AND "
                                                             + "category=?",
                         new String[]{mNetwork, mCategory}, null);
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                dataAll.add(PortalModel.fromIdCursor(c));
            }
        }
        c.close();
        return dataAll;
    }

    /**
     * Writes only items that are not stored yet, have a non-empty package name and whose package
     * PortalUtil reports as installed; other items are dropped without notice.
     */
    @Override
    public void bulkInsert(List<PortalModel> data) {
        ArrayList<ContentValues> arry = new ArrayList<ContentValues>();
        PortalModel portalModel;
        ContentValues cv;
        for (PortalModel item : data) {
            /**插入的前提数据库中没有相同的*/
            portalModel = query(String.valueOf(item.getAppId()));
            if (portalModel == null && !VerifyTools.isEmpty(item.getPackageName())
                && PortalUtil.getInstance(EContactApplication.getInstance().getApplicationContext())
                                  .isAppInstalled(item.getPackageName())) {
                cv = getContentValues(item);
                arry.add(cv);
            }
        }
        ContentValues[] cArr = new ContentValues[arry.size()];
        bulkInsert(PortalModelDBInfo.TABLE_NAME, arry.toArray(cArr));
        // Logs the size of the input list, not the number of rows written.
        DebugTool.info("PortalAppResponse", "" + data.size());
    }


    /**
     * Replaces this scope's rows with the given list.
     */
    public void insertAppointedApps(List<PortalModel> data, int portalType) {
        // This delete is filtered by network and category: it removes this helper's rows whose
        // app_type is not 3. Rows with app_type 3 are kept.
        deleteAppointedAllApps(portalType);
        // Checked only after the delete, so null or an empty list still clears the rows and writes
        // nothing.
        if (data == null || data.size() == 0) {
            return;
        }

        ArrayList<ContentValues> arry = new ArrayList<ContentValues>();
        ContentValues cv;
        // No existence check here, because the delete above has just cleared the scope; every item
        // becomes a row.
        for (PortalModel item : data) {
            cv = getContentValues(item);
            arry.add(cv);
        }
        ContentValues[] cArr = new ContentValues[arry.size()];
        bulkInsert(PortalModelDBInfo.TABLE_NAME, arry.toArray(cArr));
    }


    /**
     * Adds only the items that portalModelHelper does not already hold, and writes them under this
     * helper's network and category.
     */
    public void insertAppointedAppsWithOutType(List<PortalModel> data, XTAppChooseDaoHelper portalModelHelper) {
        if (data == null || data.size() == 0) {
            return;
        }

        ArrayList<ContentValues> arry = new ArrayList<ContentValues>();
        PortalModel portalModel;
        ContentValues cv;
        for (PortalModel item : data) {
            /**插入的前提数据库中没有相同的*/
            portalModel = portalModelHelper.query(item.getAppId());
            if (portalModel == null) {
                cv = getContentValues(item);
                arry.add(cv);
            }
        }
        ContentValues[] cArr = new ContentValues[arry.size()];
        bulkInsert(PortalModelDBInfo.TABLE_NAME, arry.toArray(cArr));
    }


    /**
     * Inserts a single row only when its id is absent from this scope; a stored row is left
     * unchanged, not updated.
     */
    public void bulkInsert(PortalModel data) {
        String id = String.valueOf(data.getAppId());
        ContentValues cv = getContentValues(data);
        PortalModel portalModel = query(id);
        if (portalModel == null) {
            insert(PortalModelDBInfo.TABLE_NAME, cv);
        }

    }

    /**
     * Overwrites every column of the row with the same network, category and id; if no such row
     * exists, nothing is written.
     */
    public void update(PortalModel data) {
        String id = String.valueOf(data.getAppId());
        ContentValues cv = getContentValues(data);
        update(PortalModelDBInfo.TABLE_NAME, cv, "network=? AND "
                                                 + "category=? AND "
                                                 + "id=?", new String[]{mNetwork, mCategory, id});
    }

    /**
     * Despite its name, this keeps rows whose app_type is 3 and deletes the rest of this scope; it
     * returns the number of rows removed.
     */
    @Override
    public int deleteAll() {
        // Every direct write goes through MelvenixDbBuilder.DBLock so it is serialized with other
        // DAO writes.
        synchronized (DatabaseManager.DBLock) {
            DatabaseManager.MelvenixDbHelper mDBHelper = DatabaseManager.getHelper();
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            return db.delete(PortalModelDBInfo.TABLE_NAME,
                             "network=? AND " + "category=? AND " + PortalModelDBInfo.APP_TYPE + "!=?",
                             new String[]{mNetwork, mCategory, String.valueOf(3)});
        }
    }

    /**
     * Removes the one row for this model's app id within the scope and returns the count deleted,
     * 0 if none matched.
     */
    public int delete(PortalModel data) {
        synchronized (DatabaseManager.DBLock) {
            DatabaseManager.MelvenixDbHelper mDBHelper = DatabaseManager.getHelper();
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            return db.delete(PortalModelDBInfo.TABLE_NAME, "network=? AND "
                                                             + "category=? AND "
                                                             + "id=?",
                             new String[]{mNetwork, mCategory, String.valueOf(data.getAppId())});
        }
    }

    /**
     * Filters on the portal_type column, which getContentValues fills from getPortalType.
     */
    public int deleteAppointedApps(int portalType) {
        synchronized (DatabaseManager.DBLock) {
            DatabaseManager.MelvenixDbHelper mDBHelper = DatabaseManager.getHelper();
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            return db.delete(PortalModelDBInfo.TABLE_NAME, "network=? AND "
                                                             + "category=? AND "
                                                             + PortalModelDBInfo.PORTAL_TYPE + "=?",
                             new String[]{mNetwork, mCategory, String.valueOf(portalType)});
        }
    }

    /**
     * 删除app_type不为3的所有应用
     *
     * @return
     */
    public int deleteAppointedAllApps(int portalType) {
        synchronized (DatabaseManager.DBLock) {
            DatabaseManager.MelvenixDbHelper mDBHelper = DatabaseManager.getHelper();
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            // Uses the same selection as deleteAll, so the rows with app_type 3 survive here too.
            return db.delete(PortalModelDBInfo.TABLE_NAME,
                             "network=? AND " + "category=? AND " + PortalModelDBInfo.APP_TYPE + "!=?",
                             new String[]{mNetwork, mCategory, String.valueOf(3)});
        }
    }

    /**
     * 删除指定appActionMode的应用。
     *
     * @param appaction_mode
     * @return
     */
    public int deleteAppActionModeApps(int appaction_mode) {
        // Removes the rows whose appaction_mode column equals the argument, within this network
        // and category.
        synchronized (DatabaseManager.DBLock) {
            DatabaseManager.MelvenixDbHelper mDBHelper = DatabaseManager.getHelper();
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            return db.delete(PortalModelDBInfo.TABLE_NAME, "network=? AND "
                                                             + "category=? AND "
                                                             + PortalModelDBInfo.APPACTION_MODE + "=?",
                             new String[]{mNetwork, mCategory, String.valueOf(appaction_mode)});
        }
    }

    /**
     * 删除appActionMode为2、4、5的应用。
     *
     * @return
     */
    public int deleteAppActionModeApps() {
        synchronized (DatabaseManager.DBLock) {
            DatabaseManager.MelvenixDbHelper mDBHelper = DatabaseManager.getHelper();
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            // The mode list is written into the SQL itself, so only network and category are bound
            // as arguments.
            return db.delete(
                    PortalModelDBInfo.TABLE_NAME,
                    "network=? AND " + "category=? AND "
                    + PortalModelDBInfo.APPACTION_MODE
                    + " in (2,4,5) ",
                    new String[]{mNetwork, mCategory});
        }
    }

    /**
     * Upserts each item: a stored id is updated in place with freshly built values, and new ids
     * are gathered and inserted in one batch. Unlike bulkInsert(List), no package-name or
     * installed check is made.
     */
    public void bulkQueryInsert(List<PortalModel> data) {
        ArrayList<ContentValues> arry = new ArrayList<ContentValues>();
        PortalModel portalModel;
        ContentValues cv;
        for (PortalModel item : data) {
            /**插入的前提数据库中没有相同的*/
            portalModel = query(String.valueOf(item.getAppId()));
            cv = getContentValues(item);
            if (portalModel == null) {
                arry.add(cv);
            } else {
                // The update is keyed by the id read back from the stored model, in the same scope
                // as the lookup.
                update(PortalModelDBInfo.TABLE_NAME, cv, "network=? AND "
                                                         + "category=? AND "
                                                         + "id=?", new String[]{mNetwork, mCategory, portalModel.getAppId()});
            }
        }
        ContentValues[] cArr = new ContentValues[arry.size()];
        bulkInsert(PortalModelDBInfo.TABLE_NAME, arry.toArray(cArr));
        DebugTool.info("PortalAppResponse", "" + data.size());
    }

}
