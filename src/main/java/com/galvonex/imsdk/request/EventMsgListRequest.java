package com.galvonex.imsdk.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event messages (group changes, recalls ...) of a group from msgId on ("im/msg/list", type
 * "event"); the result is the text of the page, read by MessageListRequest.
 */
public class EventMsgListRequest extends PureJSONRequest<String> {
    private final String groupId;
    private final String msgId;

    public EventMsgListRequest(String groupId, String msgId, Response.ResponseCallback<String> callback) {
        super("im/msg/list", callback);
        this.groupId = groupId;
        this.msgId = msgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        json.put("msgId", msgId);
        json.put("type", "event");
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
