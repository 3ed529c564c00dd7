package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The user's check-ins of the older field check-in (list_sign.json), newest first, with the server's time. */
public class SignList {

    public List<Sign> signs = new ArrayList<Sign>();
    /** The server's time of the list; null when it sends none. */
    public Date time;

    public SignList(JSONObject json) throws WeiboException {
        JSONArray array = json.optJSONArray("signs");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    signs.add(new Sign(item));
                }
            }
        }
        long millis = json.optLong("time", 0);
        if (millis > 0) {
            time = new Date(millis);
        }
    }
}
