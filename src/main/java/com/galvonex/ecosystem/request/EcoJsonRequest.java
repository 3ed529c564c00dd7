package com.galvonex.ecosystem.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * An ecosystem (link space) request of the signed-in user: its parameters go as one JSON body, and
 * the reply's data is read into the type given.
 */
abstract class EcoJsonRequest<T> extends PureJSONRequest<T> {

    private final JSONObject params = new JSONObject();
    private final Type resultType;

    EcoJsonRequest(String path, Type resultType, Response.ResponseCallback<T> callback) {
        super(UrlUtils.toEndpointUrl(path), callback);
        this.resultType = resultType;
    }

    final void put(String key, Object value) {
        try {
            params.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return params.toString();
    }

    @Override
    protected T parse(String data) throws ParseException {
        try {
            return new Gson().fromJson(data, resultType);
        } catch (JsonParseException e) {
            throw new ParseException(e);
        }
    }
}
