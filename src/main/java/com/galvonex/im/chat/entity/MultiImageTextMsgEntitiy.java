package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A news message with several articles.
 */
public class MultiImageTextMsgEntitiy extends ImageTextMsgEntity {
    public MultiImageTextMsgEntitiy(RecMessageItem item) {
        super(item);
    }
}
