package com.galvonex.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Removes people from a chat ("im/group/member/delete"): the chat's id and the people's ids. */
public class DelGroupUserRequest extends Request<DelGroupUserRequest.Result> {

    private final Map<String, String> params = new HashMap<>();

    public DelGroupUserRequest(Response.ResponseCallback<Result> callback) {
        super(POST, "im/group/member/delete", callback);
    }

    public void setParam(String groupId, List<String> personIds) {
        params.put("groupId", groupId);
        params.put("userIds", TextUtils.join(",", personIds));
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
