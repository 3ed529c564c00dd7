package com.dornemex.xuntong.lightapp.runtime;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * One call of a light-app page to its screen (the older bridge of LightAppActivity): the action,
 * which names the screen's method, the id the page waits on, and the params.
 */
public class LightAppNativeRequest {

    private final String action;
    private final String callbackId;
    private final JSONObject params;

    public LightAppNativeRequest(String action, String callbackId, JSONObject params) {
        this.action = action;
        this.callbackId = callbackId;
        this.params = params;
    }

    /** Null when url is no bridge call ("xuntong:action:callbackId:params"). */
    public static LightAppNativeRequest parse(String url) {
        JsRequest request = JsRequest.parse(url);
        if (request == null) {
            return null;
        }
        return new LightAppNativeRequest(request.getAction(), request.getCallbackId(), request.getParams());
    }

    public String getAction() {
        return action;
    }

    public String getCallbackId() {
        return callbackId;
    }

    /** The call's params; an empty object when the page sent none. */
    public JSONObject getParams() {
        return params == null ? new JSONObject() : params;
    }
}
