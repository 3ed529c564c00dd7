package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/** Clears the caller's history of a chat on the server ("im/group/record/delete"). */
public class DelGroupRecordRequest extends Request<DelGroupRecordRequest.Result> {

    private final Map<String, String> params = new HashMap<>();

    public DelGroupRecordRequest(Response.ResponseCallback<Result> callback) {
        super(POST, "im/group/record/delete", callback);
    }

    public void setParam(String groupId) {
        params.put("groupId", groupId);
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

    public static class Result {
        public String data;
    }
}
