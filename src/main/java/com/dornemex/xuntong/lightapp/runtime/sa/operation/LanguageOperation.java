/*
 * Replies with the fixed language value "zh-CN", whatever the request holds. The reply goes
 * through scriptBridge rather than the callback argument. If building the JSON throws, a failure
 * with no data is sent instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

public class LanguageOperation extends ActivityOperation {
    public LanguageOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest request, BridgeCallback callback) throws Exception {
        callback.setAsync(true);
        try {
            JSONObject data = new JSONObject();
            data.put("language", "zh-CN");
            scriptBridge.setSuccess(true);
            scriptBridge.setData(data);
            scriptBridge.send();
        } catch (Exception e) {
            scriptBridge.setSuccess(false);
            scriptBridge.setData(null);
            scriptBridge.send();
        }
    }
}
