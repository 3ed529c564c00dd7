package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/** Asks whether an account (phone or person id) may be added as an outside friend; the server refuses with code 1000 (not allowed) or 1001 (a friend request must be sent) ("openaccess/extfriend/canAdd"). */
public class CanAddRequestNew extends Request<Void> {

    private final Map<String, String> params = new HashMap<>();

    public CanAddRequestNew(Response.ResponseCallback<Void> callback) {
        super(POST, "openaccess/extfriend/canAdd", callback);
    }

    public void setAccount(String account) {
        params.put("account", account);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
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
