package com.dornemex.eas.eclite.ui.async;

/**
 * Callback for an asynchronous task; only onResult has to be overridden, and onStart and onError
 * do nothing by default.
 */
public abstract class SimpleCallback<T> {
    
    /**
     * 任务执行前
     * @param param 执行参数
     */
    public void onStart(T param) {
        
    }
    
    /**
     * 任务执行成功
     * @param param 执行参数
     */
    public abstract void onResult(T param);
    
    /**
     * 任务执行失败
     * @param param 执行参数
     */
    public void onError(T param) {
        
    }
}
