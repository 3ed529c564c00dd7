package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.todonoticenew.TodoNoticeActivity;

import org.json.JSONObject;

/**
 * 待办列表 ("todoList"): {todoType} opens the to-do list (on that tab).
 */
public class TodoListOperation extends ActivityOperation {

    public TodoListOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        Intent intent = new Intent(mActivity, TodoNoticeActivity.class);
        if (params != null && params.has("todoType")) {
            intent.putExtra("intent_key_todo_type", params.optInt("todoType"));
        }
        mActivity.startActivity(intent);
        callback.setSuccess(true);
    }
}
