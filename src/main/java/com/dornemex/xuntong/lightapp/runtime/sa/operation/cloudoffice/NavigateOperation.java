package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.Navigator;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;

import org.json.JSONObject;

/**
 * Moves the page through its history through the host's Navigator: "type" back (the host's own
 * back handling), reload, or go with "steps" (negative goes back).
 */
public class NavigateOperation extends ActivityOperation {

    public NavigateOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        Navigator navigator = (Navigator) getOperation(Navigator.class);
        JSONObject params = request.getParams();
        if (navigator == null || params == null) {
            callback.onFail(navigator == null ? "no navigator" : "no params");
            return;
        }
        String type = params.optString("type", "go");
        switch (type) {
            case "back":
                navigator.onBack();
                break;
            case "reload":
                navigator.reload();
                break;
            default:
                int steps = params.optInt("steps", 0);
                if (steps == 0 || !navigator.canGoBackOrForward(steps)) {
                    callback.onFail("cannot go " + steps + " steps");
                    return;
                }
                navigator.goBackOrForward(steps);
                break;
        }
        callback.onSuccess(null);
    }
}
