package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * An admin's answer to a request to add people to a chat ("im/group/invite/determine"): 1 agrees,
 * 2 refuses. The answer's data comes back as text.
 */
public class DetermineGroupInviteRequest extends Request<String> {

    private final Map<String, String> params = new HashMap<>();

    public DetermineGroupInviteRequest(String requestId, int status, Response.ResponseCallback<String> callback) {
        super(POST, "im/group/invite/determine", callback);
        params.put("requestId", requestId);
        params.put("status", String.valueOf(status));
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
    protected String parse(String data) throws ParseException {
        return data;
    }
}
