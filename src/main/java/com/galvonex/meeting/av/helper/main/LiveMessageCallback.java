/*
 * Adds two hooks to the SDK message listener, which LiveMessageDispatcher calls after extracting
 * each text or command message.
 */
package com.galvonex.meeting.av.helper.main;

import com.tencent.ilivesdk.listener.ILiveMessageListener;

/*
 * Decription : IM消息
 */

public interface LiveMessageCallback extends ILiveMessageListener {
    void onTextMessage(String fromUser, String text);
    void onCmdMessage(String fromUser, int cmd, String param);
}
