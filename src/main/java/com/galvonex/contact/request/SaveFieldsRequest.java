package com.galvonex.contact.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves fields of a contact's page on the server at the path given (the own name card's fields,
 * "openaccess/user/customcard/update"; the remarks on an external friend,
 * "openaccess/extfriend/updateRemark"). The answer's text goes to the callback.
 */
public final class SaveFieldsRequest extends Request<String> {
    public final Map<String, String> params = new HashMap<>();

    public SaveFieldsRequest(String path, Response.ResponseCallback<String> callback) {
        super(POST, path, callback);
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
