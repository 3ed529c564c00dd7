package com.hpplay.hpcastsdk.utils.mirror;

/**
 * Receives the result of a task run by CallbackTask, with the id the task was started with.
 */
public interface ExecuteResultCallBack {
    void onExecuteResult(int taskId, Object result);
}
