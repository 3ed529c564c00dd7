package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * 获取当前用户部门 ("getPersonDepartment"): the signed-in user's department and organisation id.
 */
public class PersonDepartmentOperation extends ActivityOperation {

    public PersonDepartmentOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        Me me = Me.get();
        JSONObject data = new JSONObject();
        data.put("department", me.department);
        data.put("orgId", me.orgId);
        callback.setResultData(data);
    }
}
