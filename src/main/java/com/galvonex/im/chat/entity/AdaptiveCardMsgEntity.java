package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * An adaptive card; its card JSON is the message param.
 */
public class AdaptiveCardMsgEntity extends RecMessageItem {
    public AdaptiveCardMsgEntity(RecMessageItem item) {
        copy(item);
    }
}
