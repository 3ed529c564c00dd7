package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.melvenix.android.util.AppLinkUtils;

import org.json.JSONObject;

/**
 * 通用路由 ("commonRoute"): {url} opens what an app link names (the app's own scheme opens its
 * screen, a web address opens the web page); a link the app cannot open fails the call.
 */
public class CommonRouteOperation extends ActivityOperation {

    public CommonRouteOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String url = params == null ? null : params.optString("url");
        if (TextUtils.isEmpty(url) || !AppLinkUtils.isSupportedLink(url)) {
            callback.setSuccess(false);
            callback.setError("cannot open " + url);
            return;
        }
        AppLinkUtils.open(mActivity, url, null);
        callback.setSuccess(true);
    }
}
