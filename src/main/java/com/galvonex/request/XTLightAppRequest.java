package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells a light app that its content was shared into a chat: a POST to the app's callback url
 * with the receiver (a user, or a group with its type), the sharer, the content, the chat's name
 * and picture and the @-mentioned ids. The answer's data is the app's text.
 */
public class XTLightAppRequest extends Request<String> {

    private final Map<String, String> params = new HashMap<>();

    public XTLightAppRequest(String callbackUrl, Response.ResponseCallback<String> callback) {
        super(POST, callbackUrl, callback);
    }

    public void setParams(String userId, String groupId, String eid, String oId, String content, String groupName,
                          String groupImage, String atIds, String groupType) {
        put("userId", userId);
        put("groupId", groupId);
        put("eid", eid);
        put("oId", oId);
        put("content", content);
        put("groupName", groupName);
        put("groupImage", groupImage);
        put("atIds", atIds);
        put("groupType", groupType);
    }

    public void setTargetOpenId(String openId) {
        put("targetOpenId", openId);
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
    protected String parse(String data) throws ParseException {
        return data;
    }
}
