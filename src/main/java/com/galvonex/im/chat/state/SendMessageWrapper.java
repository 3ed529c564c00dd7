package com.galvonex.im.chat.state;

import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * 发送消息数据包装类
 *
 */
public class SendMessageWrapper {

    private SendMessageRequest sendMessage;

    public SendMessageWrapper(SendMessageRequest sendMessage) {
        this.sendMessage = sendMessage;
    }

    /**
     * Returns null when no request was wrapped; otherwise it hands back the request's item.
     */
    public SendMessageItem getSendMessageItem() {
        if (sendMessage == null) {
            return null;
        }
        return sendMessage.getSendMessageItem();
    }

    public SendMessageRequest getSendMessage() {
        return sendMessage;
    }
}
