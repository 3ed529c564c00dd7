package com.galvonex.account.login.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the requests that log a user in or activate an account: a JSON body posted to url, and
 * the reply's data read into a LoginResult (the open token and user of a login, or what the server
 * needs the user to do next: bind a phone, change the password).
 */
public abstract class BaseLoginRequest extends PureJSONRequest<BaseLoginRequest.LoginResult> {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public BaseLoginRequest(String url, Response.ResponseCallback callback) {
        super(url, callback);
    }

    @Override
    protected LoginResult parse(String data) throws ParseException {
        if (data == null) {
            return new LoginResult();
        }
        try {
            return LoginResult.fromJson(new JSONObject(data));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    public static class LoginResult {
        public String openToken;
        public String token;
        public String tokenSecret;
        public String userId;
        public String userName;
        public String phone;
        public String verifyCode;
        public String modifyPwdUrl;
        public String modifyPwdButtonText;
        /** The whole data object of the reply. */
        public JSONObject data;

        public static LoginResult fromJson(JSONObject json) {
            LoginResult result = new LoginResult();
            result.data = json;
            result.openToken = json.optString("openToken", null);
        result.token = json.optString("token", null);
        result.tokenSecret = json.optString("tokenSecret", null);
            result.userId = json.optString("userId", null);
            result.userName = json.optString("userName", null);
            result.phone = json.optString("phone", null);
            result.verifyCode = json.optString("verifyCode", null);
            result.modifyPwdUrl = json.optString("modifyPwdUrl", null);
            result.modifyPwdButtonText = json.optString("modifyPwdButtonText", null);
            return result;
        }
    }

    /** Callback of the login requests. */
    public abstract static class LoginResponseCallback extends Response.ResponseCallback<LoginResult> {
    }
}
