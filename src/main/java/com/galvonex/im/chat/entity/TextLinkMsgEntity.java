package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A text whose parts link to pages (shown in the middle).
 */
public class TextLinkMsgEntity extends RecMessageItem {
    public TextLinkMsgEntity(RecMessageItem item) {
        copy(item);
    }
}
