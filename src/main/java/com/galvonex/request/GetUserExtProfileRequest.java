package com.galvonex.request;

import com.galvonex.domain.ExtProfile;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user's settings towards external contacts ("openaccess/user/extprofile"). */
public class GetUserExtProfileRequest extends Request<ExtProfile> {

    public GetUserExtProfileRequest(Response.ResponseCallback<ExtProfile> callback) {
        super(GET, "openaccess/user/extprofile", callback);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected ExtProfile parse(String data) throws ParseException {
        if (data == null || data.trim().isEmpty() || "null".equals(data.trim())) {
            return null;
        }
        try {
            return new ExtProfile(new JSONObject(data));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
