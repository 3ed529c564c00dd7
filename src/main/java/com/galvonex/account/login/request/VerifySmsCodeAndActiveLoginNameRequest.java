package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activates the phone as the user's login name with the SMS code sent to it; the code travels
 * encrypted with the phone as the key. The reply is a login result like the other login requests.
 */
public class VerifySmsCodeAndActiveLoginNameRequest extends BaseLoginRequest {

    private String phone;
    private String password;

    public VerifySmsCodeAndActiveLoginNameRequest(Response.ResponseCallback callback) {
        super(UrlUtils.toEndpointUrl("/openaccess/user/activeLoginName"), callback);
    }

    /**
     * @param password the SMS code encrypted with the phone (Encryptor)
     */
    public void setParams(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        json.put("password", password);
        return json.toString();
    }
}
