package com.dornemex.xuntong.lightapp.runtime.sa.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to one page call. An operation fills in success, error, errorCode and data, then sends
 * it; a synchronous operation (not async) is answered by the bridge when it returns. A progress
 * answer leaves the call open; any other send closes it, and later sends are dropped.
 */
public class BridgeCallback {

    /** Hands an answer to the page. */
    public interface Sender {
        void sendResponse(String callbackId, JSONObject response, boolean keepCallback);
    }

    private final Sender sender;
    private final String callbackId;

    private boolean async;
    private boolean success = true;
    private String error;
    private int errorCode;
    private JSONObject data;
    private boolean finished;

    public BridgeCallback(Sender sender, String callbackId) {
        this.sender = sender;
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public boolean isAsync() {
        return async;
    }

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

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Sends the answer as it stands and closes the call. */
    public void send() {
        deliver(false);
    }

    public void sendResult() {
        send();
    }

    public void commit() {
        send();
    }

    public void complete() {
        send();
    }

    /** Sends the answer as it stands; finish false keeps the call open for more answers. */
    public void finish(boolean finish) {
        deliver(!finish);
    }

    public void setResultData(JSONObject data) {
        this.success = true;
        this.data = data;
        send();
    }

    public void onSuccess(JSONObject data) {
        setResultData(data);
    }

    public void onFail(String error) {
        fail(error, true);
    }

    public void fail(String error, boolean finish) {
        this.success = false;
        this.error = error;
        finish(finish);
    }

    public void respond(JSONObject data) {
        respond(data, true);
    }

    public void respond(JSONObject data, boolean finish) {
        this.success = true;
        this.data = data;
        finish(finish);
    }

    /**
     * Calls the page back again on a call it left open (a button it intercepts, a dialog choice);
     * the call stays open.
     */
    public void call(JSONObject data) {
        progress(data);
    }

    /** An intermediate answer (upload progress, volume ...); the call stays open. */
    public void progress(JSONObject data) {
        this.success = true;
        this.data = data;
        deliver(true);
    }

    private void deliver(boolean keepCallback) {
        if (finished) {
            return;
        }
        if (!keepCallback) {
            finished = true;
        }
        if (sender != null) {
            sender.sendResponse(callbackId, toJson(), keepCallback);
        }
    }

    public JSONObject toJson() {
        JSONObject response = new JSONObject();
        try {
            response.put("success", success);
            response.put("error", error == null ? "" : error);
            response.put("errorCode", errorCode);
            response.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            // keys are plain strings; put cannot fail here
        }
        return response;
    }
}
