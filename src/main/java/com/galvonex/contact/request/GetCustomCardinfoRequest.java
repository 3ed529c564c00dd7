package com.galvonex.contact.request;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user's name card as the user set it up ("openaccess/user/customcard"). */
public class GetCustomCardinfoRequest extends Request<PersonInfo> {

    public GetCustomCardinfoRequest(Response.ResponseCallback<PersonInfo> callback) {
        super(GET, "openaccess/user/customcard", callback);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected PersonInfo parse(String data) throws ParseException {
        if (data == null || data.trim().isEmpty() || "null".equals(data.trim())) {
            return null;
        }
        try {
            return new PersonInfo(new JSONObject(data));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
