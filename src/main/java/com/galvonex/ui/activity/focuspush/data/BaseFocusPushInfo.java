package com.galvonex.ui.activity.focuspush.data;

import org.json.JSONObject;

/**
 * The user's focus push (do-not-disturb) state as the server keeps it: "none" (off), "focus"
 * (muted until the end time) or "schedule" (muted outside working hours), and the end time in
 * milliseconds (0 for none).
 */
public class BaseFocusPushInfo {

    private final String state;
    private final long time;

    public BaseFocusPushInfo(String state, long time) {
        this.state = state;
        this.time = time;
    }

    public static BaseFocusPushInfo fromJson(JSONObject json) {
        return new BaseFocusPushInfo(json.optString("state", ""), json.optLong("time", 0));
    }

    public String getState() {
        return state;
    }

    public long getTime() {
        return time;
    }
}
