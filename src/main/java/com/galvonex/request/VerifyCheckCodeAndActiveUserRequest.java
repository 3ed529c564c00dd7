package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activates an account with the SMS code that was sent to its phone and logs in: the phone and
 * the encrypted code; active is true for an existing login name being activated, false for a new
 * registration.
 */
public class VerifyCheckCodeAndActiveUserRequest extends BaseLoginRequest {

    private final boolean active;
    private String phone;
    private String checkCode;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public VerifyCheckCodeAndActiveUserRequest(boolean active, Response.ResponseCallback callback) {
        super(UrlUtils.toEndpointUrl("/openaccess/user/verifyAndActive"), callback);
        this.active = active;
    }

    public void setParams(String phone, String checkCode) {
        this.phone = phone;
        this.checkCode = checkCode;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        json.put("checkCode", checkCode);
        json.put("active", active);
        return json.toString();
    }
}
