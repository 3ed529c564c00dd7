package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A shared smart document, opened in its light app.
 */
public class SmartDocumentEntity extends AppShareMsgEntity {
    public SmartDocumentEntity(RecMessageItem item) {
        super(item);
    }
}
