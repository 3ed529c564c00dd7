package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.Collections;
import java.util.Map;

/** Signs one desktop client out of the user's account ("ecLite/user/kickOutDesktop"). */
public class KickOutDesktopRequest extends Request<Boolean> {

    private final String id;

    public KickOutDesktopRequest(String id, Response.ResponseCallback<Boolean> callback) {
        super(POST, "ecLite/user/kickOutDesktop", callback);
        this.id = id;
    }

    @Override
    public Map<String, String> getParams() {
        return Collections.singletonMap("id", id);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected Boolean parse(String data) throws ParseException {
        return data == null || Boolean.parseBoolean(data.trim());
    }
}
