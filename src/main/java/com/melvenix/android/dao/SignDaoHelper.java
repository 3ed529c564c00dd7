package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.domain.Sign;
import com.melvenix.android.exception.WeiboException;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the older field check-in's list in "mobile_sign", one row a check-in (its server JSON),
 * scoped by network; rows come back newest first.
 */
public class SignDaoHelper extends BaseDao<Sign> {

    public static final String TABLE_NAME = "mobile_sign";
    public static final String TIME = "time";
    public static final SQLiteTable TABLE = new SQLiteTable(TABLE_NAME);

    public SignDaoHelper(String category) {
        super(category);
        if (mNetwork == null) {
            mNetwork = "";
        }
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
        TABLE.create(db);
        return db;
    }

    private ContentValues values(Sign sign) {
        ContentValues cv = new ContentValues();
        cv.put("network", mNetwork);
        cv.put("category", mCategory);
        cv.put("id", sign.id);
        cv.put("json", sign.toJson() + "");
        return cv;
    }

    public void insert(Sign sign) {
        synchronized (DatabaseManager.DBLock) {
            db().insert(TABLE_NAME, null, values(sign));
        }
    }

    @Override
    public void bulkInsert(List<Sign> signs) {
        if (signs == null) {
            return;
        }
        synchronized (DatabaseManager.DBLock) {
            SQLiteDatabase db = db();
            db.beginTransaction();
            try {
                // The list is newest first; stored oldest first so that the row order gives it back.
                for (int i = signs.size() - 1; i >= 0; i--) {
                    if (signs.get(i) != null) {
                        db.insert(TABLE_NAME, null, values(signs.get(i)));
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    public List<Sign> queryAll() {
        List<Sign> signs = new ArrayList<Sign>();
        synchronized (DatabaseManager.DBLock) {
            Cursor c = db().query(TABLE_NAME, new String[]{"json"}, "network=?", new String[]{mNetwork},
                    null, null, "_id DESC");
            try {
                while (c.moveToNext()) {
                    try {
                        signs.add(new Sign(new JSONObject(c.getString(0))));
                    } catch (JSONException | WeiboException e) {
                        // a row that can't be read is left out
                    }
                }
            } finally {
                c.close();
            }
        }
        return signs;
    }

    public int deleteSign(String id) {
        synchronized (DatabaseManager.DBLock) {
            return db().delete(TABLE_NAME, "network=? AND id=?", new String[]{mNetwork, id});
        }
    }

    @Override
    public int deleteAll() {
        synchronized (DatabaseManager.DBLock) {
            return db().delete(TABLE_NAME, "network=?", new String[]{mNetwork});
        }
    }
}
