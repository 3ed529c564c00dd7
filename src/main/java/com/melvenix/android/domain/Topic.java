package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A topic (the #name# of statuses) as the older API lists it. */
public class Topic implements Serializable {

    private String id;
    private String name;

    public Topic(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The topics of a list answer; null where there is none. */
    public static List<Topic> constructTopicList(JSONArray array) throws WeiboException {
        if (array == null) {
            return null;
        }
        List<Topic> topics = new ArrayList<Topic>(array.length());
        try {
            for (int i = 0; i < array.length(); i++) {
                topics.add(new Topic(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new WeiboException(e.getMessage(), e);
        }
        return topics;
    }
}
