package com.galvonex.checkin.homepage.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.data.database.DASignHelper;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.data.database.DASignOfflineHelper;
import com.galvonex.checkin.data.database.DSignConfigOfflineHelper;
import com.galvonex.checkin.data.database.DASignPointItem;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.database.StoreTable;
import com.melvenix.android.data.database.Table;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The check-in home's local store: today's sign records (DASignItem rows) and the check points of
 * the user's group (DASignPointItem rows), each a JSON row. A cache counts as valid on the day it
 * was written.
 */
public class DailyAttendPersistenceModel {

    private static final Table POINTS = new StoreTable(DASignPointItem.DUMY);
    private static final String PREFS = "daily_attend_cache";
    private static final String KEY_SIGNS = "signs_saved_at";
    private static final String KEY_POINTS = "points_saved_at";
    private static final String KEY_RECORD_ID = "sign_record_id";

    private final SharedPreferences prefs;

    public DailyAttendPersistenceModel(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The database the points table was made in (the app database has no table of its own for them). */
    private static SQLiteDatabase pointsMadeIn;

    private static synchronized SQLiteDatabase db() {
        SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
        if (db != pointsMadeIn) {
            POINTS.create(db);
            pointsMadeIn = db;
        }
        return db;
    }

    public boolean isSignCacheValid() {
        return DateUtils.isToday(prefs.getLong(KEY_SIGNS, 0));
    }

    public boolean isPointCacheValid() {
        return DateUtils.isToday(prefs.getLong(KEY_POINTS, 0));
    }

    public void clearSigns() {
        DASignHelper.SignDBInfo.TABLE.clear(db());
        prefs.edit().remove(KEY_SIGNS).apply();
    }

    public void insertSigns(List<DASignData> signs) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (DASignData sign : signs) {
                put(db, DASignHelper.SignDBInfo.TABLE, sign.recordId, JsonUtils.getGson().toJson(sign));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        prefs.edit().putLong(KEY_SIGNS, System.currentTimeMillis()).apply();
    }

    /** Keeps one more sign (the one just made) beside today's. */
    public void save(DASignData sign) {
        put(db(), DASignHelper.SignDBInfo.TABLE, sign.recordId, JsonUtils.getGson().toJson(sign));
    }

    public void insertPoints(List<PointBean> points) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            POINTS.clear(db);
            for (PointBean point : points) {
                put(db, POINTS, point.getPointId(), JsonUtils.getGson().toJson(point));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        prefs.edit().putLong(KEY_POINTS, System.currentTimeMillis()).apply();
    }

    /** Today's sign records, oldest first. */
    public List<DASignData> getSignData() {
        List<DASignData> signs = read(DASignHelper.SignDBInfo.TABLE, DASignData.class);
        java.util.Collections.sort(signs, (a, b) -> Long.compare(a.time, b.time));
        return signs;
    }

    /** Opens the store's tables for this page (made on first use) and the Wi-Fi look-ups. */
    public void init() {
        db();
        com.galvonex.checkin.utils.AttendRecordUtils.init();
    }

    /** The check points of the user's group as last stored. */
    public List<PointBean> getPointList() {
        List<PointBean> points = read(POINTS, PointBean.class);
        java.util.Collections.sort(points, (a, b) -> Integer.compare(a.getPointIndex(), b.getPointIndex()));
        return points;
    }

    /** The record id of today's last sign, kept for the next (replacing) sign. */
    public void setRecordId(String recordId) {
        prefs.edit().putString(KEY_RECORD_ID, recordId).apply();
    }

    public String getRecordId() {
        return prefs.getString(KEY_RECORD_ID, null);
    }

    /** Keeps the group's sign config (the server's JSON) of the user, for the pages opened offline. */
    public void saveSignConfig(String key, String json) {
        put(db(), DSignConfigOfflineHelper.SignConfigOfflineDBInfo.TABLE, key, json);
    }

    /** The kept sign config JSON of the user, null when none. */
    public String getSignConfig(String key) {
        try (Cursor cursor = db().query(DSignConfigOfflineHelper.SignConfigOfflineDBInfo.TABLE.getTableName(),
                new String[]{"json"}, "id = ?", new String[]{key}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Keeps a sign that could not be sent. */
    public void saveOffline(DASignOfflineData sign) {
        put(db(), DASignOfflineHelper.SignOfflineDBInfo.TABLE, sign.shootId, JsonUtils.getGson().toJson(sign));
    }

    /** The signs still waiting to be sent, oldest first. */
    public List<DASignOfflineData> getOfflineSigns() {
        List<DASignOfflineData> signs = read(DASignOfflineHelper.SignOfflineDBInfo.TABLE, DASignOfflineData.class);
        java.util.Collections.sort(signs, (a, b) -> Long.compare(a.time, b.time));
        return signs;
    }

    public void removeOffline(String shootId) {
        db().delete(DASignOfflineHelper.SignOfflineDBInfo.TABLE.getTableName(), "id = ?", new String[]{shootId});
    }

    private static void put(SQLiteDatabase db, Table table, String id, String json) {
        ContentValues values = new ContentValues();
        values.put("id", id == null ? UUID.randomUUID().toString() : id);
        values.put("json", json);
        db.insertWithOnConflict(table.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static <T> List<T> read(Table table, Class<T> type) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db().query(table.getTableName(), new String[]{"json"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                T item = JsonUtils.getGson().fromJson(cursor.getString(0), type);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }
}
