package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/** Renames a chat ("im/group/name"): the chat's id and its new name. */
public class UpdateGroupNameRequest extends Request<UpdateGroupNameRequest.Result> {

    private final Map<String, String> params = new HashMap<>();

    public UpdateGroupNameRequest(Response.ResponseCallback<Result> callback) {
        super(POST, "im/group/name", callback);
    }

    public void setParam(String groupId, String groupName) {
        params.put("groupId", groupId);
        params.put("groupName", groupName);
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
        Result result = new Result();
        result.data = data;
        return result;
    }

    /** The server's data, as text (the group after the change). */
    public static class Result {
        public String data;
    }
}
