package com.galvonex.meeting.common.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * A POST whose body is an object written as JSON and whose reply data is read back into the
 * model class (or left null for requests that want no model). A reply without data is a parse
 * failure unless setEnableNullModel(true) lets it through as null.
 */
public class ObjectJsonRequest<T> extends PureJSONRequest<T> {

    private static final Gson GSON = new Gson();

    private final Object requestModel;
    private final Type modelType;
    private boolean enableNullModel;

    public ObjectJsonRequest(String url, Response.ResponseCallback<T> callback) {
        this(url, callback, null, (Type) null);
    }

    public ObjectJsonRequest(String url, Response.ResponseCallback<T> callback, Object requestModel, Class<T> modelClass) {
        this(url, callback, requestModel, (Type) modelClass);
    }

    protected ObjectJsonRequest(String url, Response.ResponseCallback<T> callback, Object requestModel, Type modelType) {
        super(POST, url, callback);
        this.requestModel = requestModel;
        this.modelType = modelType;
    }

    public static <T> ObjectJsonRequest<T> newRequest(String url, Response.ResponseCallback<T> callback,
                                                      Class<T> modelClass, Object requestModel) {
        return new ObjectJsonRequest<>(url, callback, requestModel, modelClass);
    }

    /**
     * A request whose reply carries no model: the callback gets the reply's data as text ("" for
     * none); its callers take a non-null String.
     */
    public static <T> ObjectJsonRequest<T> newEmptyRequest(String url, Response.ResponseCallback<T> callback,
                                                           Object requestModel) {
        ObjectJsonRequest<T> request = new ObjectJsonRequest<>(url, callback, requestModel, (Type) String.class);
        request.enableNullModel = true;
        return request;
    }

    public ObjectJsonRequest<T> setEnableNullModel(boolean enableNullModel) {
        this.enableNullModel = enableNullModel;
        return this;
    }

    /** Sends the request; the callback hears the result on the main thread. */
    public String send() {
        return NetworkClient.getInstance().send(this);
    }

    /** Sends the request and waits for its response on the calling thread. */
    public Response<T> post() {
        return NetworkClient.getInstance().execute(this);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    public String getPureJSON() {
        return requestModel == null ? "{}" : GSON.toJson(requestModel);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T parse(String data) throws ParseException {
        if (TextUtils.isEmpty(data) || "null".equals(data)) {
            if (enableNullModel && modelType == String.class) {
                return (T) "";
            }
            if (enableNullModel || modelType == null) {
                return null;
            }
            throw new ParseException("no data in the reply");
        }
        if (modelType == null) {
            return null;
        }
        if (modelType == String.class) {
            return (T) data;
        }
        try {
            return GSON.fromJson(data, modelType);
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
