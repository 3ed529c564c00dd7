package com.melvenix.android.localTask;

import android.content.Context;

import com.melvenix.android.network.exception.AbsException;

/**
 * A piece of local work for the task engine (TaskManager's engine manager): doTask runs off the
 * main thread with the packet's data, then onSuccess or onFail runs on the main thread.
 */
public abstract class GJBaseTaskPacket<T> {

    protected T mData;

    public GJBaseTaskPacket(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public abstract void doTask(T data, Context context) throws AbsException;

    public abstract void onSuccess(int Id, T data);

    public abstract void onFail(int Id, T data, AbsException exception);
}
