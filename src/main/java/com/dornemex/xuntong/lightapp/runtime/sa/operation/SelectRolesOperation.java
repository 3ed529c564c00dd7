package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择角色 ("selectRoles"): roles out of the ones the page offers, {roles: [{id, name}], title}; answers {roles: [chosen ...]}.
 */
public class SelectRolesOperation extends ChoiceOperation {

    public SelectRolesOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        JSONArray given = pageItems(params, "roles");
        if (given == null) {
            callback.setSuccess(false);
            callback.setError("no roles to choose from");
            return;
        }
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < given.length(); i++) {
            items.add(given.getJSONObject(i));
        }
        callback.setAsync(true);
        showChoices(params.optString("title"), items, true, "roles");
    }
}
