/*
 * Error consumer for RxJava2 subscriptions that logs each error, flagging IOException as a network
 * connection failure, then hands it to the subclass's handleError.
 */
package com.galvonex.telnomex_263_meeting.rx;

import android.util.Log;

import io.reactivex.functions.Consumer;

import java.io.IOException;

public abstract class RxSubscriber<T> implements Consumer {
    private String tag = "[RxSubscriber] ";

    @Override
    public void accept(Object o) throws Exception {
        // Any value that is not a Throwable makes this cast throw ClassCastException.
        onError((Throwable) o);
    }

    public void onError(Throwable e) throws Exception {
        if (e instanceof IOException) {
            Log.d(tag, "onError: " + e.toString() + ",网络链接异常");
        } else {
            Log.d(tag, "onError: " + e.toString());
        }
        handleError(e);
    }

    protected abstract void handleError(Throwable e);
}
