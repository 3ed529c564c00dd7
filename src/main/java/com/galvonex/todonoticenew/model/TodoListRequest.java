package com.galvonex.todonoticenew.model;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.data.TodoItem;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's to-dos of one kind (for the processed list, queryTodoType is the kind they were),
 * optionally of one app only, newest first.
 */
public class TodoListRequest extends PureJSONRequest<List<TodoItem>> {

    private final int todoType;
    private final int queryTodoType;
    private final String appId;

    public TodoListRequest(int todoType, int queryTodoType, String appId, Response.ResponseCallback<List<TodoItem>> callback) {
        super(UrlUtils.toEndpointUrl("/secondgetway/todo/list"), callback);
        this.todoType = todoType;
        this.queryTodoType = queryTodoType;
        this.appId = appId;
    }

    /** Sent for the signed-in user: the open token goes in the header. */
    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("todoType", todoType);
        json.put("queryTodoType", queryTodoType);
        json.put("appId", appId == null ? "" : appId);
        return json.toString();
    }

    @Override
    protected List<TodoItem> parse(String data) throws ParseException {
        List<TodoItem> items = new ArrayList<>();
        try {
            JSONArray array = data == null ? new JSONArray() : new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    items.add(TodoItem.fromJson(item));
                }
            }
            return items;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
