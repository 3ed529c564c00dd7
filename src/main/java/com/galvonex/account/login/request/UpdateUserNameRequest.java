package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the signed-in user's name; the reply's data is the name the server kept.
 */
public class UpdateUserNameRequest extends PureJSONRequest<String> {

    private final String name;

    public UpdateUserNameRequest(String name, Response.ResponseCallback<String> callback) {
        super(UrlUtils.toEndpointUrl("/openaccess/user/updateName"), callback);
        this.name = name;
    }

    /** Sent for the signed-in user: the open token goes in the header. */
    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        return json.toString();
    }

    @Override
    protected String parse(String data) throws ParseException {
        try {
            return data == null ? name : new JSONObject(data).optString("name", name);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
