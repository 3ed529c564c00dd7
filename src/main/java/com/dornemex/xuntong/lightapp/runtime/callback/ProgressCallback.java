/*
 * Reports a named action's start, progress and completion to a caller; providers accept such a
 * callback through a setter.
 */
package com.dornemex.xuntong.lightapp.runtime.callback;

/**
 * 进度状态往调用方回调的接口
 */
public interface ProgressCallback {
    void onStart(String action);

    void onProgress(String action);

    void onComplete(String action);

    /**
    * 设置进度回调的接口
     */
    public interface ProgressCallbackProvider {
        void setProgressCallback(ProgressCallback listener);
    }
}
