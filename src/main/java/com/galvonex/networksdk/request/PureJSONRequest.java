package com.galvonex.networksdk.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A POST whose body is the JSON text getPureJSON() builds (content type application/json).
 */
public abstract class PureJSONRequest<T> extends Request<T> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public PureJSONRequest(String url, Response.ResponseCallback<T> callback) {
        super(POST, url, callback);
    }

    public PureJSONRequest(int method, String url, Response.ResponseCallback<T> callback) {
        super(method, url, callback);
    }

    public abstract String getPureJSON() throws JSONException;

    @Override
    public RequestBody buildBody() throws NetworkException {
        String json;
        try {
            json = getPureJSON();
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return RequestBody.create(JSON, json == null ? "{}" : json);
    }
}
