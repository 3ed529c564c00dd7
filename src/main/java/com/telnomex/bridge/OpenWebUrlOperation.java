/*
 * Handles a JavaScript bridge call that opens a URL in the in-app web view with an optional title.
 * A null parameter object fails the callback. An empty url makes the call return silently, and a
 * missing title becomes an empty string.
 */
package com.telnomex.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.galvonex.web.ui.WebLauncher;

import org.json.JSONObject;

public class OpenWebUrlOperation extends ActivityOperation {

    public OpenWebUrlOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest jsRequest, BridgeCallback backFun) throws Exception {
        JSONObject param = jsRequest.getParamJson();
        if(param == null) {
            backFun.setSuccess(false);
            backFun.setError(DeviceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        String url  = param.optString("url");
        String title = param.optString("title");
        // No failure is reported for an empty url; the call just returns.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        // This ensures WebLauncher never receives a null title. A missing title already arrives as
        // "" from optString.
        if(TextUtils.isEmpty(title)) {
            title = "";
        }
        WebLauncher.openByUrlAndName(mActivity, url, title);
    }

}
