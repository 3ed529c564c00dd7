package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds the account to a new phone ("openaccess/user/updatePhone"): the open token, the phone,
 * its encrypted SMS code and the login type ("2": the device must be trusted again, "3": not).
 */
public class UpdatePhoneAccountRequest extends Request<Void> {

    private final Map<String, String> params = new HashMap<>();

    public UpdatePhoneAccountRequest(Response.ResponseCallback<Void> callback) {
        super(POST, "openaccess/user/updatePhone", callback);
    }

    public void setParams(String openToken, String phone, String checkCode, String loginType) {
        params.put("openToken", openToken);
        params.put("phone", phone);
        params.put("checkCode", checkCode);
        params.put("loginType", loginType);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
