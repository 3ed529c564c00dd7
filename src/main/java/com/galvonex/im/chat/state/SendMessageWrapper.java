package com.galvonex.im.chat.state;

import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * 发送消息数据包装类
 *
 * Posted once the server has answered a sent message: the answer, which carries the message.
 */
public class SendMessageWrapper {

    private SendMessageResponse sendMessage;

    public SendMessageWrapper(SendMessageResponse sendMessage) {
        this.sendMessage = sendMessage;
    }

    /**
     * Returns null when no answer was wrapped; otherwise it hands back the answered message.
     */
    public SendMessageItem getSendMessageItem() {
        if (sendMessage == null) {
            return null;
        }
        return sendMessage.getMessage();
    }

    public SendMessageResponse getSendMessage() {
        return sendMessage;
    }
}
