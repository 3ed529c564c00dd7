/*
 * Single-method callback that receives one result of type T.
 */
package com.galvonex.imsdk.core;

public interface ResultCallback2<T> {
    void onResult(T result);
}
