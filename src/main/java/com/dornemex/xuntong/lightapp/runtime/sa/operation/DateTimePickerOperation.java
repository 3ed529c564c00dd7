package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择 ("dateTimePicker"): {type: "date" | "time" | "datetime" (default), value: the preset,
 * in the type's format}. Answers {value} as "yyyy-MM-dd", "HH:mm" or "yyyy-MM-dd HH:mm"; a
 * cancelled picker fails.
 */
public class DateTimePickerOperation extends ActivityOperation {

    static final String DATE = "yyyy-MM-dd";
    static final String TIME = "HH:mm";
    static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    private String type;
    private final Calendar calendar = Calendar.getInstance();

    public DateTimePickerOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    static String formatOf(String type) {
        if ("date".equals(type)) {
            return DATE;
        }
        if ("time".equals(type)) {
            return TIME;
        }
        return DATE_TIME;
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        type = params == null ? "datetime" : params.optString("type", "datetime");
        String value = params == null ? null : params.optString("value");
        if (!TextUtils.isEmpty(value)) {
            try {
                calendar.setTime(new SimpleDateFormat(formatOf(type), Locale.US).parse(value));
            } catch (ParseException e) {
                callback.setSuccess(false);
                callback.setError(mActivity.getString(R.string.js_bridge_2));
                return;
            }
        }
        callback.setAsync(true);
        if ("time".equals(type)) {
            showTimePicker();
        } else {
            showDatePicker();
        }
    }

    private void showDatePicker() {
        DatePickerDialog dialog = new DatePickerDialog(mActivity, (view, year, month, dayOfMonth) -> {
            calendar.set(year, month, dayOfMonth);
            if ("date".equals(type)) {
                answer();
            } else {
                showTimePicker();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setOnCancelListener(new Cancelled());
        dialog.show();
    }

    private void showTimePicker() {
        TimePickerDialog dialog = new TimePickerDialog(mActivity, (view, hourOfDay, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            answer();
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.setOnCancelListener(new Cancelled());
        dialog.show();
    }

    private void answer() {
        JSONObject data = new JSONObject();
        try {
            data.put("value", new SimpleDateFormat(formatOf(type), Locale.US).format(calendar.getTime()));
        } catch (JSONException e) {
            callback.onFail(e.getMessage());
            return;
        }
        callback.onSuccess(data);
    }

    private class Cancelled implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            callback.onFail(mActivity.getString(R.string.user_cancel));
        }
    }
}
