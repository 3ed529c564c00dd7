package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

/** Tells the server that this device's session ends ("openaccess/user/logout", with the open token). */
public class LogoutRequest extends Request<Void> {

    public LogoutRequest(Response.ResponseCallback<Void> callback) {
        super(POST, "openaccess/user/logout", callback);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
