package com.galvonex.meeting.av.callback;

import com.tencent.ilivesdk.ILiveCallBack;

/**
 * 业务操作回调
 */
public interface MeetingCallback extends ILiveCallBack<Object> {
    /**
     * 操作失败
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onFailed(int code, String msg);

    /**
     * 每次调用都会回调
     */
    void onFinished();

    /**
     * 操作成功
     */
    void onSucceeded();
}
