/*
 * Opens a URL from the page's params in the app's web screen with an optional title. It then
 * reports success or failure to the bridge through a single sendResult.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.web.ui.WebLauncher;

import org.json.JSONObject;

public class LoadUrlOperation extends ActivityOperation {
    public LoadUrlOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest jsRequest, BridgeCallback scriptBridge) throws Exception {
        JSONObject result = jsRequest.getParamsJson();
        // The call is marked async, yet every path below sends its answer before execute returns,
        // each with exactly one sendResult.
        this.scriptBridge.setAsync(true);
        if (result == null) {
            scriptBridge.setSuccess(false);
            scriptBridge.setError(DeviceUtils.getStringById(R.string.js_bridge_2));
            scriptBridge.setErrorCode(1);
            scriptBridge.sendResult();
            return;
        }
        String title = result.optString("title");
        String url = result.optString("url");
        // An empty or missing url fails with error code 1 and the same message used for missing
        // params. A missing title becomes an empty string and the page still opens.
        if (!TextUtils.isEmpty(url)) {
            WebLauncher.openByUrlAndName(mActivity, url, title);
            scriptBridge.setSuccess(true);
        } else {
            scriptBridge.setSuccess(false);
            scriptBridge.setError(DeviceUtils.getStringById(R.string.js_bridge_2));
            scriptBridge.setErrorCode(1);
        }
        scriptBridge.sendResult();
    }

}
