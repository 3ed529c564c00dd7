package com.galvonex.todonoticenew.data;

import org.json.JSONObject;

/**
 * One to-do: what it is about, the app it comes from, when it came and the page that handles it.
 */
public class TodoItem {
    public String id;
    public String title;
    public String content;
    public String appId;
    public String appName;
    public long time;
    public String url;

    public static TodoItem fromJson(JSONObject json) {
        TodoItem item = new TodoItem();
        item.id = json.optString("id", null);
        item.title = json.optString("title", "");
        item.content = json.optString("content", "");
        item.appId = json.optString("appId", "");
        item.appName = json.optString("appName", "");
        item.time = json.optLong("time");
        item.url = json.optString("url", null);
        return item;
    }
}
