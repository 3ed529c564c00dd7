package com.galvonex.imsdk.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks a group's messages read on the IM server ("im/msg/read" under the given host), from the
 * last message already read up to the newest one read now.
 */
public class ReadMsgListRequest extends PureJSONRequest<Void> {

    private String groupId;
    private String startMsgId;
    private String endMsgId;

    public ReadMsgListRequest(String hostPrefix, Response.ResponseCallback<Void> callback) {
        super(hostPrefix + "im/msg/read", callback);
    }

    public void setParam(String groupId, String lastReadMsgId, String newReadMsgId) {
        this.groupId = groupId;
        this.startMsgId = lastReadMsgId;
        this.endMsgId = newReadMsgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("groupId", groupId);
        body.put("startMsgId", startMsgId);
        body.put("endMsgId", endMsgId);
        return body.toString();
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
