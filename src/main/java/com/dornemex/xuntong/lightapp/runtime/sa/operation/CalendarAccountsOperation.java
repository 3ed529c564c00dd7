package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询日历账户 ("queryCalenderAccounts"): the phone's calendars {calendarId, accountName,
 * accountType, displayName}. Without the calendar permission it asks for it and fails.
 */
public class CalendarAccountsOperation extends ActivityOperation {

    static final int REQUEST_CALENDAR_PERMISSION = 0x4C0;

    public CalendarAccountsOperation(Activity activity) {
        super(activity);
    }

    /** True when the app holds the permission; otherwise asks for it and fails the call. */
    static boolean checkPermission(Activity activity, BridgeCallback callback, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CALENDAR_PERMISSION);
        callback.setSuccess(false);
        callback.setError(activity.getString(R.string.js_bridge_no_calendar_permission));
        return false;
    }

    static JSONArray queryCalendars(Activity activity) throws Exception {
        JSONArray calendars = new JSONArray();
        String[] projection = {CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};
        Cursor cursor = activity.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection,
                null, null, CalendarContract.Calendars._ID);
        if (cursor == null) {
            return calendars;
        }
        try {
            while (cursor.moveToNext()) {
                JSONObject calendar = new JSONObject();
                calendar.put("calendarId", cursor.getLong(0));
                calendar.put("accountName", cursor.getString(1));
                calendar.put("accountType", cursor.getString(2));
                calendar.put("displayName", cursor.getString(3));
                calendars.put(calendar);
            }
        } finally {
            cursor.close();
        }
        return calendars;
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        if (!checkPermission(mActivity, callback, Manifest.permission.READ_CALENDAR)) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("accounts", queryCalendars(mActivity));
        callback.setResultData(data);
    }
}
