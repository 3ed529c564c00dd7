/*
 * Adapts the SDK's success and error callback into the onSucceeded, onFailed and onFinished hooks
 * that subclasses override. onError and onSuccess are final, so every result ends with onFinished.
 * An error with code 6011 from module "IMSDK" goes to onSucceeded, and any other error goes to
 * onFailed with code 1.
 */
package com.galvonex.meeting.av.callback;

import android.text.TextUtils;

import com.galvonex.logging.Logger;

/**
 * 回调的默认实现，IMSDK的6011错误按成功处理
 */
public class DefaultCallback implements MeetingCallback {
    private static final String TAG = "a";

    /**
     * For example, ("IM", 7, "x") gives "module=IM;errCode=7;errMsg=x".
     */
    private static String buildErrorMessage(String s, int i, String error) {
        return "module=" + s + ";errCode=" + i + ";errMsg=" + error;
    }

    @Override
    public final void onError(String s, int i, String error) {
        Logger.d(TAG, "onError: ");
        if (i == 6011 && TextUtils.equals(s, "IMSDK"))
            onSucceeded();
        else
            onFailed(1, buildErrorMessage(s, i, error));
        onFinished();
    }

    @Override
    public final void onSuccess(Object data) {
        Logger.d(TAG, "onSuccess: ");
        onSucceeded();
        onFinished();
    }

    @Override
    public void onFailed(int code, String msg) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onSucceeded() {

    }
}
