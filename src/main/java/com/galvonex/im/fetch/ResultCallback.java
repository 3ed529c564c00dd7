/*
 * A generic single-method callback that FetchMsgManager uses to receive network results.
 */
package com.galvonex.im.fetch;

public interface ResultCallback<T> {
    void onResult(T value);
}
