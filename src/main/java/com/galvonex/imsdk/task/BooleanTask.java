/*
 * Reduces a request's outcome to a boolean callback: true on any success and false on any error,
 * discarding content and error details. With no callback set, nothing happens.
 */
package com.galvonex.imsdk.task;

import com.galvonex.networksdk.request.Request;

/**
 * 回调参数是 boolean 的任务
 */
public class BooleanTask extends CallbackTask<Boolean> {
    public BooleanTask(Request request) {
        super(request);
        this.priority = PRIORITY_NORMAL;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public void onSuccess(String content) {
        if (callback != null) {
            callback.onResult(true);
        }
    }

}
