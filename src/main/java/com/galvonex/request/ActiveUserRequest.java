package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Activates (registers) the account of a phone number whose check code was verified; the answer logs the user in. */
public class ActiveUserRequest extends BaseLoginRequest {

    private final String phone;

    public ActiveUserRequest(String phone, Response.ResponseCallback<LoginResult> callback) {
        super(UrlUtils.toEndpointUrl("/openaccess/user/active"), callback);
        this.phone = phone;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        return json.toString();
    }
}
