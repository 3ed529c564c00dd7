package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/** Tells the server that a link was shared to WeChat ("openaccess/wx/doShare"). */
public class WXDoShareRequest extends Request<Void> {

    private final Map<String, String> params = new HashMap<>();

    public WXDoShareRequest(Response.ResponseCallback<Void> callback) {
        super(POST, "openaccess/wx/doShare", callback);
    }

    public void setUrl(String url) {
        params.put("url", url);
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
