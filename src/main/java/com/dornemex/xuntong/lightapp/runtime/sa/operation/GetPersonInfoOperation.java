package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * 获取当前用户信息 ("getPersonInfo"): the signed-in user as the page knows people (openId, eid,
 * name, photo, department, job, contact, admin flag).
 */
public class GetPersonInfoOperation extends ActivityOperation {

    public GetPersonInfoOperation(Activity activity) {
        super(activity);
    }

    static JSONObject personOf(Me me) throws Exception {
        JSONObject data = new JSONObject();
        data.put("openId", me.openId);
        data.put("eid", me.open_eid);
        data.put("name", me.name);
        data.put("photoUrl", me.photoUrl);
        data.put("department", me.department);
        data.put("jobTitle", me.jobTitle);
        data.put("phone", me.defaultPhone);
        data.put("email", me.email);
        data.put("orgId", me.orgId);
        data.put("isAdmin", me.isAdmin());
        return data;
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        callback.setResultData(personOf(Me.get()));
    }
}
