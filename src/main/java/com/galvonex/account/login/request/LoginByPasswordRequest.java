package com.galvonex.account.login.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.language.LanguageManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.util.UserAgentUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password login (the sibling of LoginByVerifyCodeRequest): the account with its password, or,
 * for a stored session, the token in place of the password.
 */
public class LoginByPasswordRequest extends BaseLoginRequest {

    public String userName;
    public String password;
    public String token;
    public String deviceId;
    public String deviceType;
    public String appClientId;

    public LoginByPasswordRequest(Response.ResponseCallback<LoginResult> callback) {
        super(UrlUtils.toEndpointUrl("/openaccess/user/login"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userName", userName);
        if (!TextUtils.isEmpty(token)) {
            json.put("token", token);
        } else {
            json.put("password", password);
        }
        json.put("deviceId", deviceId);
        json.put("deviceType", deviceType);
        json.put("appClientId", appClientId);
        json.put("ua", UserAgentUtil.getUserAgent2() + ";lang:" + LanguageManager.getCurrentLanguage() + ";");
        return json.toString();
    }
}
