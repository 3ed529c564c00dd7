package com.galvonex.todonoticenew.data;

import org.json.JSONObject;

/**
 * The newest to-do of a kind that is still open: shown highlighted while it has not ended.
 */
public class UndealTodo {
    public String title;
    /** When the to-do ends, in milliseconds; 0 for never. */
    public long endTime;

    public boolean isEffective() {
        return title != null && (endTime <= 0 || endTime > System.currentTimeMillis());
    }

    static UndealTodo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        UndealTodo todo = new UndealTodo();
        todo.title = json.optString("title", null);
        todo.endTime = json.optLong("endTime");
        return todo;
    }
}
