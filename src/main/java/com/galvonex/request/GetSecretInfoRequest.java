package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.userinfo.MessageVisibility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The privacy settings of a department of the contacts ("openaccess/org/getSecretInfo"): who its
 * members are hidden from and who may see them.
 */
public class GetSecretInfoRequest extends Request<MessageVisibility> {

    private final Map<String, String> params = new HashMap<>();

    public GetSecretInfoRequest(Response.ResponseCallback<MessageVisibility> callback) {
        super(POST, "openaccess/org/getSecretInfo", callback);
    }

    public void setEid(String eid) {
        params.put("eid", eid);
    }

    public void setOrgId(String orgId) {
        params.put("orgId", orgId);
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
    protected MessageVisibility parse(String data) throws ParseException {
        if (data == null) {
            return null;
        }
        try {
            return new MessageVisibility(new JSONObject(data));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
