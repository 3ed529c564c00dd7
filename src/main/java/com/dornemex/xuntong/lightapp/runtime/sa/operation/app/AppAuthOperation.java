package com.dornemex.xuntong.lightapp.runtime.sa.operation.app;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PortalModel;

import org.json.JSONObject;

/**
 * Whether the user may use the page's app: it is open for the user, or it can be opened.
 */
public class AppAuthOperation extends AppInfoOperation {

    public AppAuthOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected JSONObject answer(PortalModel model) throws Exception {
        JSONObject data = new JSONObject();
        data.put("appId", model.getAppId());
        data.put("authorized", model.isOpen || model.canOpen == 1);
        data.put("authType", model.authType);
        return data;
    }
}
