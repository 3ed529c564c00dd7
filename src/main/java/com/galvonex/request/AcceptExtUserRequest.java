package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/** Accepts a request to become an outside friend ("openaccess/extfriend/accept"). */
public class AcceptExtUserRequest extends Request<Void> {

    private final Map<String, String> params = new HashMap<>();

    public AcceptExtUserRequest(Response.ResponseCallback<Void> callback) {
        super(POST, "openaccess/extfriend/accept", callback);
    }

    public void setUserId(String userId) {
        params.put("userId", userId);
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
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
