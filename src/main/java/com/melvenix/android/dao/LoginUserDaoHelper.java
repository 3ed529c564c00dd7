package com.melvenix.android.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.json.JSONObject;

/** The accounts that logged in on this device (table Account: an account id and its JSON). */
public class LoginUserDaoHelper {

    /** The account's record takes its new portrait; an account that never logged in here is left out. */
    public void updateLogin(String id, String profileImageUrl) {
        SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
        Cursor c = db.query("Account", new String[]{"json"}, "id=?", new String[]{id}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return;
            }
            String text = c.getString(0);
            JSONObject json = text == null || text.isEmpty() ? new JSONObject() : new JSONObject(text);
            json.put("profile_image_url", profileImageUrl);
            ContentValues values = new ContentValues();
            values.put("json", json.toString());
            db.update("Account", values, "id=?", new String[]{id});
        } catch (org.json.JSONException e) {
            // a record that is no JSON is left as it is
        } finally {
            c.close();
        }
    }
}
