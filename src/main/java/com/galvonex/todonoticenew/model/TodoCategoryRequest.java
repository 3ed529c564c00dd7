package com.galvonex.todonoticenew.model;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.category.TodoCategoryResult;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The categories (source apps) of the user's to-dos of one kind (for the processed list,
 * queryTodoType is the kind they were).
 */
public class TodoCategoryRequest extends PureJSONRequest<TodoCategoryResult> {

    private final int todoType;
    private final int queryTodoType;

    public TodoCategoryRequest(int todoType, int queryTodoType, Response.ResponseCallback<TodoCategoryResult> callback) {
        super(UrlUtils.toEndpointUrl("/secondgetway/todo/categories"), callback);
        this.todoType = todoType;
        this.queryTodoType = queryTodoType;
    }

    /** Sent for the signed-in user: the open token goes in the header. */
    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("todoType", todoType).put("queryTodoType", queryTodoType).toString();
    }

    @Override
    protected TodoCategoryResult parse(String data) throws ParseException {
        try {
            return TodoCategoryResult.fromJson(data == null ? null : new JSONArray(data));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
