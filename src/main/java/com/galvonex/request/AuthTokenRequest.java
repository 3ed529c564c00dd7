package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

/** Asks for the auth token of this device's session ("openaccess/user/authToken"). */
public class AuthTokenRequest extends Request<AuthTokenRequest.Result> {

    private final Map<String, String> params = new HashMap<>();

    public AuthTokenRequest(Response.ResponseCallback<Result> callback) {
        super(POST, "openaccess/user/authToken", callback);
    }

    public void setParams(String openToken, String env, String deviceId, String appClientId) {
        params.put("openToken", openToken);
        params.put("env", env);
        params.put("deviceId", deviceId);
        params.put("appClientId", appClientId);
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
        public String authToken;
    }
}
