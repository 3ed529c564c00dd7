package com.dornemex.xuntong.lightapp.runtime.sa.operation.padding;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.callback.PaddingProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;

import org.json.JSONObject;

/**
 * Tells the page how far its content must keep clear of the host's header (in dp), as the host's
 * PaddingProvider says: {"paddingTop": n}. Without a provider the call fails.
 */
public class PaddingOperation extends ActivityOperation {

    public PaddingOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        PaddingProvider provider = (PaddingProvider) getOperation(PaddingProvider.class);
        if (provider == null) {
            callback.setSuccess(false);
            callback.setError("no padding provider");
            return;
        }
        JSONObject data = new JSONObject();
        data.put("paddingTop", provider.getPaddingTop());
        callback.setData(data);
        callback.setSuccess(true);
    }
}
