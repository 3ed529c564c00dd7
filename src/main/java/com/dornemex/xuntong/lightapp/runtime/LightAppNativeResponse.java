package com.dornemex.xuntong.lightapp.runtime;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of a screen to one LightAppNativeRequest: successful unless set otherwise, with an
 * error text or the data for the page; sent as {"success","error","errorCode","data"}.
 */
public class LightAppNativeResponse {

    private boolean success = true;
    private String error;
    private JSONObject data;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);
            json.put("error", error == null ? "" : error);
            json.put("errorCode", success ? 0 : 1);
            json.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            // plain keys; put cannot fail here
        }
        return json;
    }
}
