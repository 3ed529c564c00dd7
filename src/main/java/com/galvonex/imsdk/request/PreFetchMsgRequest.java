package com.galvonex.imsdk.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages of a group after msgId, fetched ahead of opening the chat ("im/msg/list"); the result
 * is the text of the page, read by MessageListRequest.
 */
public class PreFetchMsgRequest extends PureJSONRequest<String> {
    private String type;
    private String groupId;
    private String msgId;
    private int count;

    public PreFetchMsgRequest(String baseUrl, Response.ResponseCallback<String> callback) {
        super(baseUrl + "im/msg/list", callback);
    }

    /**
     * "newest": the newest count messages after msgId.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setParams(String groupId, String msgId, int count) {
        this.groupId = groupId;
        this.msgId = msgId;
        this.count = count;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        json.put("msgId", msgId == null ? "" : msgId);
        json.put("type", type);
        json.put("count", count);
        return json.toString();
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
