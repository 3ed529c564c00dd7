package com.galvonex.im.client.cmd;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.galvonex.im.client.AbsCmdHandler;
import com.galvonex.meeting.dispatch.PushActionDispatcher;

import org.json.JSONObject;

/**
 * "meeting": an event of the meetings (its type, data and time) for the meeting listeners, or a
 * live message ("LiveMsg", its content in data) for the running room; handed on on the main thread.
 */
public class MeetingCmdHandler extends AbsCmdHandler {

    @Override
    protected void doHandle(JSONObject json) {
        String type = json.optString("type");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!PushActionDispatcher.handleLiveMessage(type, json.optString("data"))) {
                JSONObject data = json.optJSONObject("data");
                PushActionDispatcher.dispatchEvent(type, data == null ? new JSONObject() : data, json.optLong("time"));
            }
        });
    }

    @NonNull
    @Override
    public String getCmd() {
        return "meeting";
    }
}
