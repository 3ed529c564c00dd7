package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** How many members have not read each of a group's messages ("im/message/unreadCount"); the answer maps message id to count. */
public class GroupMsgUnreadCountRequest extends Request<JSONObject> {

    private final String groupId;
    private final List<String> msgIds;

    public GroupMsgUnreadCountRequest(String groupId, List<String> msgIds, Response.ResponseCallback<JSONObject> callback) {
        super(POST, "im/message/unreadCount", callback);
        this.groupId = groupId;
        this.msgIds = msgIds == null ? new ArrayList<>() : msgIds;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("msgIds", new JSONArray(msgIds).toString());
        return params;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected JSONObject parse(String data) throws ParseException {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
