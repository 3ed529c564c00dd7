package com.hpplay.hpcastsdk.utils.mirror;

/**
 * A task that starts when created: execute() runs on TaskExecutor's pool and its result goes to
 * the callback (when one is given) with the task's id.
 */
public abstract class CallbackTask implements Runnable {

    private final ExecuteResultCallBack callBack;
    private final int taskId;

    public CallbackTask(ExecuteResultCallBack callBack, int taskId) {
        this.callBack = callBack;
        this.taskId = taskId;
        TaskExecutor.execute(this);
    }

    public abstract Object execute();

    @Override
    public void run() {
        Object result = execute();
        if (callBack != null) {
            callBack.onExecuteResult(taskId, result);
        }
    }
}
