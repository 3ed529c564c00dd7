package com.melvenix.android.network;

import com.melvenix.android.network.exception.AbsException;

/** The outcome of a packet put to the engine, on the main thread; id is what putHttpEngine returned. */
public interface GJHttpCallBack<T> {

    void onSuccess(int id, T packet);

    void onFail(int id, T packet, AbsException exception);
}
