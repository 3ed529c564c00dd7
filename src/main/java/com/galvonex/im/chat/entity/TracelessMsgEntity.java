package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A traceless message: hidden until tapped, gone once read.
 */
public class TracelessMsgEntity extends RecMessageItem {
    public TracelessMsgEntity(RecMessageItem item) {
        copy(item);
    }
}
