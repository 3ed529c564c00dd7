package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.web.ui.WebLauncher;

import org.json.JSONObject;

/**
 * 打开轻应用 ("gotoLightApp"): {appId, appName, urlParam} - opens the light app in a new page.
 */
public class GotoLightAppOperation extends ActivityOperation {

    public GotoLightAppOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String appId = params == null ? null : params.optString("appId");
        if (TextUtils.isEmpty(appId)) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        WebLauncher.openByAppIdNameUrl(mActivity, appId, params.optString("appName"), params.optString("urlParam"));
        callback.setSuccess(true);
    }
}
