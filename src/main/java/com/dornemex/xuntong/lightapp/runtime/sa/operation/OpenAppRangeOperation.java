package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.melvenix.android.util.ActivityNavigator;

import org.json.JSONObject;

/**
 * 应用可见范围 ("gotoOpenAppRangeView"): {appId, appName} opens the app's detail screen, where
 * who may use the app is shown and set.
 */
public class OpenAppRangeOperation extends ActivityOperation {

    public OpenAppRangeOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String appId = params == null ? null : params.optString("appId");
        if (TextUtils.isEmpty(appId)) {
            callback.setSuccess(false);
            callback.setError("no appId");
            return;
        }
        ActivityNavigator.openAppDetailById(mActivity, appId, params.optString("appName"));
        callback.setSuccess(true);
    }
}
