package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * The record of a call started from the chat.
 */
public class YZJCallMsgEntity extends RecMessageItem {
    public YZJCallMsgEntity(RecMessageItem item) {
        copy(item);
    }
}
