package com.galvonex.im.chat.entity.replyMsg;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.TextMsgEntity;

/**
 * A text that quotes a shared link (replyTitle, replySummary, replyURI).
 */
public class ReplyLinkMsgEntity extends TextMsgEntity {
    public ReplyLinkMsgEntity(RecMessageItem item) {
        super(item);
    }
}
