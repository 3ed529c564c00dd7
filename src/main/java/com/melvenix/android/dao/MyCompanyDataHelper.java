package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableDefinition;
import com.melvenix.android.domain.CompanyContact;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** The user's companies (networks), one row a network id with the company as JSON. */
public class MyCompanyDataHelper {

    public static final class MyCompanyTable implements TableDefinition {
        public static final String NAME = "MyCompany";
        public static final Table TABLE = new TableBuilder(NAME)
                .addColumn("networkId", Column.DataType.TEXT, "UNIQUE")
                .addColumn("json", Column.DataType.TEXT);
    }

    private static final Gson GSON = new Gson();
    private final Context context;

    public MyCompanyDataHelper(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return DatabaseManager.getHelper().getWritableDatabase();
    }

    private static ContentValues toValues(CompanyContact company) {
        ContentValues values = new ContentValues();
        values.put("networkId", company.networkId);
        values.put("json", GSON.toJson(company));
        return values;
    }

    /** Stores the company, replacing the row of the same network. */
    public void saveCompany(CompanyContact company) {
        db().insertWithOnConflict(MyCompanyTable.NAME, null, toValues(company), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void bulkInsert(List<CompanyContact> companies) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (CompanyContact company : companies) {
                db.insertWithOnConflict(MyCompanyTable.NAME, null, toValues(company), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAll() {
        MyCompanyTable.TABLE.clear(db());
    }

    public List<CompanyContact> queryAll() {
        List<CompanyContact> list = new ArrayList<>();
        try (Cursor cursor = db().query(MyCompanyTable.NAME, new String[]{"json"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                list.add(GSON.fromJson(cursor.getString(0), CompanyContact.class));
            }
        }
        return list;
    }
}
