package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

/**
 * Switches one setting of a chat ("im/group/status"): the setting's key ("push", "favorite",
 * "top" ...) and its new value (0 or 1). The answer is the chat's status bits afterwards.
 */
public class SetGroupStatusRequest extends Request<SetGroupStatusRequest.Result> {

    private final Map<String, String> params = new HashMap<>();

    public SetGroupStatusRequest(Response.ResponseCallback<Result> callback) {
        super(POST, "im/group/status", callback);
    }

    public void setParams(String groupId, String key, int value) {
        params.put("groupId", groupId);
        params.put("key", key);
        params.put("value", String.valueOf(value));
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected Result parse(String data) throws ParseException {
        try {
            Result result = new Gson().fromJson(data, Result.class);
            return result != null ? result : new Result();
        } catch (JsonSyntaxException e) {
            throw new ParseException(e);
        }
    }

    public static class Result {
        public int status;
    }
}
