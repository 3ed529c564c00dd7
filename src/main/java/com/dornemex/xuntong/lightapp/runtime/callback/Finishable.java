/*
 * Lets a caller learn that a multi-step flow has ended.
 */
package com.dornemex.xuntong.lightapp.runtime.callback;

public interface Finishable {
    /**
     * 提供一个流程结束的回调，使外部可以获知流程已经结束
     */
    void onFinished();
}
