package com.galvonex.todonoticenew.category;

import org.json.JSONObject;

/**
 * A category of to-dos: the app they come from (appId, "" for all) and its name.
 */
public class TodoCategory {

    private String appId;
    private String tagName;
    private boolean select;

    public TodoCategory(String appId, String tagName) {
        this.appId = appId;
        this.tagName = tagName;
    }

    public String getAppId() {
        return appId;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    static TodoCategory fromJson(JSONObject json) {
        return new TodoCategory(json.optString("appId", ""), json.optString("tagName", ""));
    }
}
