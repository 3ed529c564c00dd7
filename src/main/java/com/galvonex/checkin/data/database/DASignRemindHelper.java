package com.galvonex.checkin.data.database;

import android.content.ContentValues;

import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.database.StoreTable;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableDefinition;
import com.dornemex.eas.eclite.cache.SignRemindNewCacheItem;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The check-in reminders in the app database, shaped as the store's SignRemindNewCacheItem. */
public class DASignRemindHelper {

    public static final class SignRemindNewDbInfo implements TableDefinition {
        public static final Table TABLE = new StoreTable(SignRemindNewCacheItem.DUMY);
    }

    private static final DASignRemindHelper INSTANCE = new DASignRemindHelper();

    public static DASignRemindHelper getInstance() {
        return INSTANCE;
    }

    private DASignRemindHelper() {
    }

    private static SQLiteDatabase db() {
        return DatabaseManager.getHelper().getWritableDatabase();
    }

    private static ContentValues toValues(SignRemindNewInfo remind) {
        ContentValues values = new ContentValues();
        values.put("id", remind.getId());
        values.put("remindTime", remind.getRemindTime());
        values.put("json", remind.toJson().toString());
        return values;
    }

    /** Stores the reminder, replacing the row of the same id. */
    public void bulkInsert(SignRemindNewInfo remind) {
        if (remind == null) {
            return;
        }
        db().insertWithOnConflict(SignRemindNewDbInfo.TABLE.getTableName(), null, toValues(remind),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void bulkInsert(List<SignRemindNewInfo> reminds) {
        if (reminds == null || reminds.isEmpty()) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (SignRemindNewInfo remind : reminds) {
                db.insertWithOnConflict(SignRemindNewDbInfo.TABLE.getTableName(), null, toValues(remind),
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAll() {
        SignRemindNewDbInfo.TABLE.clear(db());
    }

    /** All stored reminders, earliest time of day first. */
    public List<SignRemindNewInfo> queryAll() {
        List<SignRemindNewInfo> list = new ArrayList<>();
        try (Cursor cursor = db().query(SignRemindNewDbInfo.TABLE.getTableName(), new String[]{"json"},
                null, null, null, null, "remindTime")) {
            while (cursor.moveToNext()) {
                try {
                    list.add(SignRemindNewInfo.fromJson(new JSONObject(cursor.getString(0))));
                } catch (Exception e) {
                    // a row that isn't JSON holds no reminder
                }
            }
        }
        return list;
    }
}
