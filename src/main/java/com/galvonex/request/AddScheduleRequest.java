package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/** Makes a schedule entry of a chat message ("im/schedule/add"); the answer gives the entry's page. */
public class AddScheduleRequest extends Request<AddScheduleRequest.Result> {

    private final java.util.Map<String, String> params = new java.util.HashMap<>();

    public AddScheduleRequest(Response.ResponseCallback<Result> callback) {
        super(POST, "im/schedule/add", callback);
    }

    /** The message (in its chat) that the entry is made of. */
    public void setParams(String groupId, String msgId) {
        params.put("groupId", groupId);
        params.put("msgId", msgId);
    }

    @Override
    public java.util.Map<String, String> getParams() {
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
        /** The schedule app's page of the new entry (its appid and urlparam in the query). */
        public String url;
    }
}
