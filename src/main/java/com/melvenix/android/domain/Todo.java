package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One page of the older to-do list as the server answers it ({"items": [...]}). */
public class Todo {

    private final List<TodoMessage> items = new ArrayList<>();

    public Todo(JSONObject json) throws WeiboException {
        if (json == null) {
            throw new WeiboException("no to-do list", null);
        }
        JSONArray list = json.optJSONArray("items");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                items.add(new TodoMessage(item));
            }
        }
    }

    public List<TodoMessage> getItems() {
        return items;
    }
}
