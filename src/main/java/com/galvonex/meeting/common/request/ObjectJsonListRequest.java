package com.galvonex.meeting.common.request;

import com.galvonex.networksdk.network.Response;
import com.google.gson.reflect.TypeToken;

/**
 * An ObjectJsonRequest whose reply data is a list, read through the given type token.
 */
public class ObjectJsonListRequest<T> extends ObjectJsonRequest<T> {

    public ObjectJsonListRequest(String url, Response.ResponseCallback<T> callback, Object requestModel,
                                 TypeToken<T> typeToken) {
        super(url, callback, requestModel, typeToken.getType());
    }
}
