package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A shared mini program (msgType 22): the share fields of its app and page.
 */
public class MiniProgramMsgEntity extends AppShareMsgEntity {

    public MiniProgramMsgEntity(RecMessageItem item) {
        super(item);
    }
}
