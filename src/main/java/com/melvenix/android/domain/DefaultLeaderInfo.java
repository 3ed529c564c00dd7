package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A superior of a person that the organisation gives by default ("defaultParentList" of the person's JSON).
 */
public class DefaultLeaderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String personId;
    public String name;
    public String photoUrl;
    public String jobTitle;

    /** The leaders of the array; entries that are no objects are left out. */
    public static List<DefaultLeaderInfo> getDefaultLeaderList(JSONArray array) {
        List<DefaultLeaderInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            DefaultLeaderInfo info = new DefaultLeaderInfo();
            info.personId = o.optString("personId", o.optString("id"));
            info.name = o.optString("name");
            info.photoUrl = o.optString("photoUrl");
            info.jobTitle = o.optString("jobTitle");
            list.add(info);
        }
        return list;
    }
}
