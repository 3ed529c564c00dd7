package com.galvonex.request;

import com.galvonex.domain.ExtUserAcceptDetail;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The friend request between the user and an external person ("openaccess/extfriend/acceptDetail"). */
public class GetExtUserAcceptDetailRequest extends Request<ExtUserAcceptDetail> {

    private final Map<String, String> params = new HashMap<>();

    public GetExtUserAcceptDetailRequest(Response.ResponseCallback<ExtUserAcceptDetail> callback) {
        super(POST, "openaccess/extfriend/acceptDetail", callback);
    }

    public void setUserId(String userId) {
        params.put("userId", userId);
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
    protected ExtUserAcceptDetail parse(String data) throws ParseException {
        if (data == null || data.trim().isEmpty() || "null".equals(data.trim())) {
            return null;
        }
        try {
            return new ExtUserAcceptDetail(new JSONObject(data));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
