package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import androidx.annotation.Nullable;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;

/**
 * Told how making a hybrid app's package ready ends (a source's setup): ready (with or without a
 * page address of its own), failed for a page, or failed before any page (onError).
 */
public abstract class SetupCallback implements HybridCallback {

    public abstract void onSuccess(HybridPageInfo pageInfo);

    public abstract void onFail(int errorCode, String errorMessage, HybridPageInfo page);

    public abstract void onError(String appId, @Nullable HybridError error);

    @Override
    public void onAvailable(HybridPageInfo pageInfo) {
        onSuccess(pageInfo);
    }

    @Override
    public void onUrlAvailable(String url, HybridPageInfo pageInfo) {
        onSuccess(pageInfo);
    }

    @Override
    public void onFailure(int code, String message, HybridPageInfo pageInfo) {
        if (pageInfo != null) {
            onFail(code, message, pageInfo);
        } else {
            onError(null, new HybridError(code, message));
        }
    }
}
