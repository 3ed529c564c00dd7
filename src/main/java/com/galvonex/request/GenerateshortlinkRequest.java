package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/** A short link for a long url ("openaccess/shortlink/generate"); the answer is the short link's text. */
public class GenerateshortlinkRequest extends Request<String> {

    private final Map<String, String> params = new HashMap<>();

    public GenerateshortlinkRequest(Response.ResponseCallback<String> callback) {
        super(POST, "openaccess/shortlink/generate", callback);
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
    protected String parse(String data) throws ParseException {
        return data;
    }
}
