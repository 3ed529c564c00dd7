package com.dornemex.xuntong.lightapp.runtime.sa.bridge;

import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.BridgeUriParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call of the page: the action name, the id the page waits on for the answer, and the params
 * JSON. The page sends it as "xuntong:action:callbackId:params" (params URL-encoded JSON).
 */
public class JsRequest {

    public static final String SCHEME = "xuntong";

    private final String action;
    private final String callbackId;
    private final JSONObject params;

    public JsRequest(String action, String callbackId, JSONObject params) {
        this.action = action;
        this.callbackId = callbackId;
        this.params = params;
    }

    /**
     * Returns null when the message is not a bridge call (another scheme or too few parts); params
     * that are not a JSON object leave the request without params.
     */
    public static JsRequest parse(String message) {
        if (TextUtils.isEmpty(message) || !message.startsWith(SCHEME + ":")) {
            return null;
        }
        Uri uri = BridgeUriParser.parseBridgeUri(message);
        if (uri == null) {
            return null;
        }
        String action = uri.getPath();
        if (action != null && action.startsWith("/")) {
            action = action.substring(1);
        }
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        String authority = uri.getEncodedAuthority();
        String callbackId = authority == null ? null : authority.substring(authority.indexOf(':') + 1);
        JSONObject params = null;
        String query = uri.getQuery();
        if (!TextUtils.isEmpty(query)) {
            try {
                params = new JSONObject(query);
            } catch (JSONException e) {
                params = null;
            }
        }
        return new JsRequest(action, callbackId, params);
    }

    public String getAction() {
        return action;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public JSONObject getParams() {
        return params;
    }

    public JSONObject getParamJson() {
        return params;
    }

    public JSONObject getParamsJson() {
        return params;
    }

    public JSONObject getData() {
        return params;
    }
}
