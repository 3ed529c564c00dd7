package com.dornemex.xuntong.lightapp.runtime.sa.operation.base;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;

import org.json.JSONObject;

/**
 * The context the page runs in: its app, and the signed-in user and company (empty when no one
 * is signed in).
 */
public class AppContextOperation extends ActivityOperation {

    public AppContextOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject data = new JSONObject();
        data.put("appId", getAppId());
        Me me = Me.get();
        if (me != null) {
            data.put("userId", me.userId);
            data.put("openId", me.openId);
            data.put("name", me.name);
            data.put("eid", me.open_eid);
            data.put("companyName", me.open_companyName);
        }
        callback.onSuccess(data);
    }
}
