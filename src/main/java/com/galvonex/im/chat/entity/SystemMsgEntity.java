package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A system notice in the middle of the chat, optionally linking to an app page.
 */
public class SystemMsgEntity extends AppShareMsgEntity {
    public SystemMsgEntity(RecMessageItem item) {
        super(item);
    }
}
