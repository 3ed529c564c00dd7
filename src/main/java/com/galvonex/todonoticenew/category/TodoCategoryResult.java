package com.galvonex.todonoticenew.category;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of the user's to-dos, as the to-do service lists them.
 */
public class TodoCategoryResult {

    public List<TodoCategory> list = new ArrayList<>();

    public static TodoCategoryResult fromJson(JSONArray array) {
        TodoCategoryResult result = new TodoCategoryResult();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    result.list.add(TodoCategory.fromJson(item));
                }
            }
        }
        return result;
    }
}
