package com.galvonex.request;

import com.melvenix.android.domain.InviteResult;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

/** Makes an invitation to the user's company ("openaccess/invite/create"); the answer carries the invitation's link. */
public class InviteRequest extends Request<InviteResult> {

    private final Map<String, String> params = new HashMap<>();

    public InviteRequest(Response.ResponseCallback<InviteResult> callback) {
        super(POST, "openaccess/invite/create", callback);
    }

    public void setParams(String openId, String eid, String contentType, String content, String source,
                          String sourceExtra, String groupId) {
        put("openId", openId);
        put("eid", eid);
        put("contentType", contentType);
        put("content", content);
        put("source", source);
        put("sourceExtra", sourceExtra);
        put("groupId", groupId);
    }

    private void put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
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
    protected InviteResult parse(String data) throws ParseException {
        try {
            return new Gson().fromJson(data, InviteResult.class);
        } catch (JsonSyntaxException e) {
            throw new ParseException(e);
        }
    }
}
