package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * An event notice (msgType 9); for a withdrawal, the id and type of the withdrawn message.
 */
public class EventMsgEntity extends RecMessageItem {
    public String withdrawMsgId;
    public String withdrawMsgType;

    public EventMsgEntity(RecMessageItem item) {
        copy(item);
        JSONObject param = MsgParams.of(this);
        withdrawMsgId = MsgParams.string(param, "withdrawMsgId");
        withdrawMsgType = MsgParams.string(param, "withdrawMsgType");
    }
}
