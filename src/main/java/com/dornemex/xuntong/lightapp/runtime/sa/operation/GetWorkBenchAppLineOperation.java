package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.portal.PortalManager;

import org.json.JSONObject;

/**
 * JS 'getWorkBenchAppLine': how many lines of common apps the user's workbench shows (1 or 2).
 */
public class GetWorkBenchAppLineOperation extends ActivityOperation {

    public GetWorkBenchAppLineOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject data = new JSONObject();
        data.put("line", PortalManager.INSTANCE.isSingleLine() ? 1 : 2);
        callback.onSuccess(data);
    }
}
