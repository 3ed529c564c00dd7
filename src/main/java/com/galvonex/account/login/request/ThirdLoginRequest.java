package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Third-party login: the party's type and identity (or code), with the bound account when there
 * is one.
 */
public class ThirdLoginRequest extends BaseLoginRequest {

    public String userName;
    public String password;
    public String type;
    public String openId;
    public String nick;
    public String extra;

    public ThirdLoginRequest(Response.ResponseCallback<LoginResult> callback) {
        super(UrlUtils.toEndpointUrl("/openaccess/user/thirdPartyLogin"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userName", userName);
        json.put("password", password);
        json.put("type", type);
        json.put("openId", openId);
        json.put("nick", nick);
        json.put("extra", extra);
        return json.toString();
    }
}
