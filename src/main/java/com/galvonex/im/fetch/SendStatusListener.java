/*
 * Receives status updates while a message is being sent, and the sent message once sending
 * succeeds.
 */
package com.galvonex.im.fetch;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.imsdk.model.SendStatusInfo;

/**
 * 发送状态回调,主要回调发送消息当前状态及成功信息
 */
public interface SendStatusListener {

    void onSendStatus(SendStatusInfo statusInfo);

    void onSendSuccess(SendMessageItem message);
}
