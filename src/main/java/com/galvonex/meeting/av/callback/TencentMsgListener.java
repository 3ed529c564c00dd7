package com.galvonex.meeting.av.callback;

import com.galvonex.meeting.av.bean.MsgParamsBean;

/**
 * Hears the text messages (chat, notices) sent in a live room.
 */
public interface TencentMsgListener {
    void onMessageReceived(MsgParamsBean msg);
}
