package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.userinfo.PersonalStats;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** A person's counts of the side menu (news, energy, medals, red packets) ("openaccess/sns/personalData"). */
public class GetSnsDataRequest extends Request<PersonalStats> {

    private final Map<String, String> params = new HashMap<>();

    public GetSnsDataRequest(Response.ResponseCallback<PersonalStats> callback) {
        super(POST, "openaccess/sns/personalData", callback);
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
    protected PersonalStats parse(String data) throws ParseException {
        if (data == null) {
            return null;
        }
        try {
            return new PersonalStats(new JSONObject(data));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
