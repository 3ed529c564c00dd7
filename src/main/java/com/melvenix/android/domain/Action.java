package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/** One way of handling a to-do (e.g. done, ignore): the id sent back and its button title. */
public class Action implements Serializable {

    private final String actId;
    private final String title;

    public Action(JSONObject json) {
        actId = json.optString("actId", "");
        title = json.optString("title", "");
    }

    public String getActId() {
        return actId;
    }

    public String getTitle() {
        return title;
    }
}
