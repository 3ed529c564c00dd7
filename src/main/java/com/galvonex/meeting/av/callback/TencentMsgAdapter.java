/*
 * Message listener that only logs each received message bean at debug level, using its string
 * form.
 */
package com.galvonex.meeting.av.callback;

import com.galvonex.logging.Logger;
import com.galvonex.meeting.av.bean.MsgParamsBean;

/**
 * 腾讯<消息>监听回调
 */
public class TencentMsgAdapter implements TencentMsgListener {
    private static final String TAG = "l";

    @Override
    public void onMessageReceived(MsgParamsBean msgBean) {
        Logger.d(TAG, "onMsgCallback: " + msgBean);
    }
}
