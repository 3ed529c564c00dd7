/*
 * Lets a page turn keep-screen-on on or off. It looks up an IKeepScreenOn handler, reads the
 * boolean turnOn from the params and answers the bridge with success or failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.IKeepScreenOn;

import org.json.JSONObject;

public class KeepScreenOnOperation extends ActivityOperation {

    public KeepScreenOnOperation(Activity activity, Object... params) {
        super(activity, params);
    }


    @Override
    public void execute(JsRequest jsRequest, BridgeCallback scriptBridge) throws Exception {
        this.scriptBridge.setAsync(true);
        IKeepScreenOn keepScreen = (IKeepScreenOn) getOperation(IKeepScreenOn.class);
        if (keepScreen == null) {
            // With no handler, the call throws instead of answering through the bridge, so the
            // error goes to whatever invoked execute.
            throw new IllegalArgumentException(mActivity.getString(R.string.not_support_use, "IKeepScreenOn"));
        } else {
            JSONObject jo = this.jsRequest.getParamsJson();
            // Missing params or a missing turnOn key fail early. A turnOn value that is neither a
            // boolean nor the string true or false makes getBoolean throw JSONException.
            if (jo == null || !jo.has("turnOn")) {
                this.scriptBridge.onFail(DeviceUtils.getStringById(R.string.js_bridge_2));
                return;
            }
            boolean turnOn = jo.getBoolean("turnOn");
            // Success is reported only after the handler has been called. It carries no data.
            keepScreen.setKeepScreenOn(turnOn);
            this.scriptBridge.onSuccess(null);
        }

    }


}
