package com.galvonex.request;

import com.galvonex.networksdk.NetworkTime;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.Map;

/** Tells the server that this device's session ends ("openaccess/user/logout", with the open token). */
public class LogoutRequest extends Request<Void> {

    /** The session that ends: kept when the request is made, as its callers clear the token right after posting it. */
    private final String openToken = NetworkTime.getInstance().getOpenToken();

    public LogoutRequest(Response.ResponseCallback<Void> callback) {
        super(POST, "openaccess/user/logout", callback);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("openToken", openToken);
        return headers;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
