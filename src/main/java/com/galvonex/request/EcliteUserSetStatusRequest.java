package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/** Changes one of the user's settings ({"name":"mobilePush","value":true}). The answer is the settings afterwards as a JSONObject ("ecLite/user/setStatus"). */
public class EcliteUserSetStatusRequest extends PureJSONRequest<JSONObject> {

    private final String json;

    public EcliteUserSetStatusRequest(String json, Response.ResponseCallback<JSONObject> callback) {
        super("ecLite/user/setStatus", callback);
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
