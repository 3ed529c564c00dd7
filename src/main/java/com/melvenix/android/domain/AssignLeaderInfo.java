package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A superior of a person as the organisation assigns it ("assignParentList" of the person's JSON).
 */
public class AssignLeaderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String personId;
    public String name;
    public String photoUrl;
    public String jobTitle;

    /** The leaders of the array; entries that are no objects are left out. */
    public static List<AssignLeaderInfo> getAssignLeaderList(JSONArray array) {
        List<AssignLeaderInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            AssignLeaderInfo info = new AssignLeaderInfo();
            info.personId = o.optString("personId", o.optString("id"));
            info.name = o.optString("name");
            info.photoUrl = o.optString("photoUrl");
            info.jobTitle = o.optString("jobTitle");
            list.add(info);
        }
        return list;
    }
}
