package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The attendance groups that the user has chosen (user_selected_groups.json). */
public class Attendance {

    private final List<Group> groups = new ArrayList<Group>();
    private final String errorMessage;

    public Attendance(JSONObject json) throws WeiboException {
        if (json == null) {
            throw new WeiboException("no attendance groups", null);
        }
        JSONArray array = json.optJSONArray("groups");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    groups.add(new Group(item.optString("id"), item.optString("name")));
                }
            }
        }
        errorMessage = json.optString("errormsg", "");
    }

    public List<Group> getGroups() {
        return groups;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
