package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Merges messages into one forwardable record ("im/message/merge"): a title and the messages' ids; the answer is the merge id. */
public class CreateMergeMsgRequest extends PureJSONRequest<CreateMergeMsgRequest.MergeResult> {

    private String title;
    private List<String> msgIds = new ArrayList<>();

    public CreateMergeMsgRequest(Response.ResponseCallback<MergeResult> callback) {
        super(POST, "im/message/merge", callback);
    }

    public void setParam(String title, List<String> msgIds) {
        this.title = title;
        this.msgIds = msgIds == null ? new ArrayList<>() : msgIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("msgIds", new JSONArray(msgIds));
        return json.toString();
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected MergeResult parse(String data) throws ParseException {
        try {
            MergeResult result = new Gson().fromJson(data, MergeResult.class);
            return result != null ? result : new MergeResult();
        } catch (JsonSyntaxException e) {
            throw new ParseException(e);
        }
    }

    public static class MergeResult {
        public String mergeId;
    }
}
