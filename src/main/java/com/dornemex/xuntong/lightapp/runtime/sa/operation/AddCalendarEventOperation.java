package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.TimeZone;

/**
 * 添加日历事件 ("addCalendarEvent"): {title, description, location, startTime, endTime (ms),
 * calendarId (default the first calendar), alarm (minutes before; none when absent)}. Answers
 * {eventId}.
 */
public class AddCalendarEventOperation extends ActivityOperation {

    public AddCalendarEventOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        long startTime = params == null ? 0 : params.optLong("startTime");
        long endTime = params == null ? 0 : params.optLong("endTime");
        if (params == null || TextUtils.isEmpty(params.optString("title")) || startTime <= 0 || endTime < startTime) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        if (!CalendarAccountsOperation.checkPermission(mActivity, callback, Manifest.permission.WRITE_CALENDAR)) {
            return;
        }
        long calendarId = params.optLong("calendarId", -1);
        if (calendarId < 0) {
            JSONArray calendars = CalendarAccountsOperation.queryCalendars(mActivity);
            if (calendars.length() == 0) {
                callback.setSuccess(false);
                callback.setError(mActivity.getString(R.string.js_bridge_no_calendar));
                return;
            }
            calendarId = calendars.getJSONObject(0).getLong("calendarId");
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, params.optString("title"));
        event.put(CalendarContract.Events.DESCRIPTION, params.optString("description"));
        event.put(CalendarContract.Events.EVENT_LOCATION, params.optString("location"));
        event.put(CalendarContract.Events.DTSTART, startTime);
        event.put(CalendarContract.Events.DTEND, endTime);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        boolean hasAlarm = params.has("alarm");
        event.put(CalendarContract.Events.HAS_ALARM, hasAlarm ? 1 : 0);
        Uri uri = mActivity.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (uri == null) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.save_failed));
            return;
        }
        long eventId = Long.parseLong(uri.getLastPathSegment());
        if (hasAlarm) {
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, params.optInt("alarm"));
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            mActivity.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        }
        JSONObject data = new JSONObject();
        data.put("eventId", eventId);
        callback.setResultData(data);
    }
}
