package com.dornemex.xuntong.lightapp.runtime.sa.operation.app;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;

import org.json.JSONObject;

/**
 * Opens the app center's detail screen of the page's app (or of the "appId" given).
 */
public class AppDetailOperation extends ActivityOperation {

    static final String DETAIL_SCREEN = "com.dornemex.eas.eclite.ui.AppDetailActivity";

    public AppDetailOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String appId = params != null ? params.optString("appId", getAppId()) : getAppId();
        if (appId == null || appId.isEmpty()) {
            callback.onFail("no app");
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(mActivity, DETAIL_SCREEN);
        intent.putExtra("extra_appId", appId);
        intent.putExtra("extra_appName", params != null ? params.optString("appName", null) : null);
        mActivity.startActivity(intent);
        callback.onSuccess(null);
    }
}
