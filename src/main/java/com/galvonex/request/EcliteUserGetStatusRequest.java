package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads one of the user's settings; json names it ({"name":"mobilePush"}). The answer is the settings as a JSONObject ({"mobilePush":true}) ("ecLite/user/getStatus"). */
public class EcliteUserGetStatusRequest extends PureJSONRequest<JSONObject> {

    private final String json;

    public EcliteUserGetStatusRequest(String json, Response.ResponseCallback<JSONObject> callback) {
        super("ecLite/user/getStatus", callback);
        this.json = json;
    }

    @Override
    public String getPureJSON() {
        return json;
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
