package com.galvonex.imsdk.core;

/**
 * Answer of one SDK call. Callers that need a typed result cast the data they receive.
 */
public interface ImCallback<T> {
    void onResult(T data);
}
