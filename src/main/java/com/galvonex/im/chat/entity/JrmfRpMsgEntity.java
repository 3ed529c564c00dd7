package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * A red packet of the outside red-packet service: its id and type, the greeting and the sender's
 * open id.
 */
public class JrmfRpMsgEntity extends RecMessageItem {
    public String redId;
    public int redType;
    public String redMessage;
    public String rpSenderOpenId;

    public JrmfRpMsgEntity(RecMessageItem item) {
        copy(item);
        JSONObject param = MsgParams.of(this);
        redId = MsgParams.string(param, "redId");
        redType = param.optInt("redType");
        redMessage = MsgParams.string(param, "redMessage");
        rpSenderOpenId = MsgParams.string(param, "senderOpenId");
    }
}
