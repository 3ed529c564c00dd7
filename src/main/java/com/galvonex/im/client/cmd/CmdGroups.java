package com.galvonex.im.client.cmd;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/** The groups a command names: "groupIds" (an array) and "groupId". */
final class CmdGroups {
    private CmdGroups() {
    }

    static Set<String> groupIds(JSONObject json) {
        Set<String> ids = new HashSet<>();
        JSONArray array = json.optJSONArray("groupIds");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String id = array.optString(i);
                if (!TextUtils.isEmpty(id)) {
                    ids.add(id);
                }
            }
        }
        String id = json.optString("groupId");
        if (!TextUtils.isEmpty(id)) {
            ids.add(id);
        }
        return ids;
    }
}
