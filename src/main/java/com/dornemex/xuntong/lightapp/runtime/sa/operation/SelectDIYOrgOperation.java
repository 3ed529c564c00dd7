package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义组织选择 ("selectDIYOrg"): one of the departments the page defines, {orgs: [{id, name}], title}; answers {orgs: [chosen ...]}.
 */
public class SelectDIYOrgOperation extends ChoiceOperation {

    public SelectDIYOrgOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        JSONArray given = pageItems(params, "orgs");
        if (given == null) {
            callback.setSuccess(false);
            callback.setError("no orgs to choose from");
            return;
        }
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < given.length(); i++) {
            items.add(given.getJSONObject(i));
        }
        callback.setAsync(true);
        showChoices(params.optString("title"), items, false, "orgs");
    }
}
