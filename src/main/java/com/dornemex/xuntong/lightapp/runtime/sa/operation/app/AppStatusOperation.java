package com.dornemex.xuntong.lightapp.runtime.sa.operation.app;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PortalModel;

import org.json.JSONObject;

/**
 * The page's app's state for the user: opened, its order and its request to an admin.
 */
public class AppStatusOperation extends AppInfoOperation {

    public AppStatusOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected JSONObject answer(PortalModel model) throws Exception {
        JSONObject data = new JSONObject();
        data.put("appId", model.getAppId());
        data.put("openStatus", model.openStatus);
        data.put("orderState", model.orderState);
        data.put("reqStatus", model.reqStatus);
        return data;
    }
}
