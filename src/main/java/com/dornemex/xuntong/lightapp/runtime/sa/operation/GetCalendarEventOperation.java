package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询日历事件 ("getCalenderEvent"): the events that start within {startTime, endTime} (ms), as
 * {eventId, calendarId, title, description, location, startTime, endTime}.
 */
public class GetCalendarEventOperation extends ActivityOperation {

    public GetCalendarEventOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        long startTime = params == null ? 0 : params.optLong("startTime");
        long endTime = params == null ? 0 : params.optLong("endTime");
        if (startTime <= 0 || endTime < startTime) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        if (!CalendarAccountsOperation.checkPermission(mActivity, callback, Manifest.permission.READ_CALENDAR)) {
            return;
        }
        String[] projection = {CalendarContract.Events._ID, CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND};
        JSONArray events = new JSONArray();
        Cursor cursor = mActivity.getContentResolver().query(CalendarContract.Events.CONTENT_URI, projection,
                CalendarContract.Events.DTSTART + " >= ? AND " + CalendarContract.Events.DTSTART + " <= ?",
                new String[]{String.valueOf(startTime), String.valueOf(endTime)},
                CalendarContract.Events.DTSTART);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    JSONObject event = new JSONObject();
                    event.put("eventId", cursor.getLong(0));
                    event.put("calendarId", cursor.getLong(1));
                    event.put("title", cursor.getString(2));
                    event.put("description", cursor.getString(3));
                    event.put("location", cursor.getString(4));
                    event.put("startTime", cursor.getLong(5));
                    event.put("endTime", cursor.getLong(6));
                    events.put(event);
                }
            } finally {
                cursor.close();
            }
        }
        JSONObject data = new JSONObject();
        data.put("events", events);
        callback.setResultData(data);
    }
}
