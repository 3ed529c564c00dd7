package com.galvonex.im.chat.entity.replyMsg;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.TextMsgEntity;

/**
 * A text that quotes an image (replyImgUrl).
 */
public class ReplyImageMsgEntity extends TextMsgEntity {
    public ReplyImageMsgEntity(RecMessageItem item) {
        super(item);
    }
}
