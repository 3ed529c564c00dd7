package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

/**
 * A signed-in POST of a JSON text to a path of the app's server; the answer's data comes back as
 * its text, for the caller to read.
 */
public class JSONRequest extends PureJSONRequest<String> {
    private final String json;

    public JSONRequest(String path, String json, Response.ResponseCallback<String> callback) {
        super(path, callback);
        this.json = json;
    }

    @Override
    public String getPureJSON() {
        return json;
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
