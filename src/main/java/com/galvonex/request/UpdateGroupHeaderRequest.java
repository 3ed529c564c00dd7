package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a chat's avatar ("im/group/header") to an uploaded file, or back to the default one with an
 * empty file id. The answer is the chat's data (its new headerUrl ...) as a JSONObject.
 */
public class UpdateGroupHeaderRequest extends Request<JSONObject> {

    private final Map<String, String> params = new HashMap<>();

    public UpdateGroupHeaderRequest(String groupId, String fileId, Response.ResponseCallback<JSONObject> callback) {
        super(POST, "im/group/header", callback);
        params.put("groupId", groupId);
        params.put("fileId", fileId == null ? "" : fileId);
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
    protected JSONObject parse(String data) throws ParseException {
        if (data == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
