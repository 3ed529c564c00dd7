package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A message of a type this version does not show.
 */
public class UnKnowMsgEntitiy extends RecMessageItem {
    public UnKnowMsgEntitiy(RecMessageItem item) {
        copy(item);
    }
}
