package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * An in-house red packet: the page that opens it, its template, extra type and receivers.
 */
public class RedPacketMsgEntity extends RecMessageItem {
    public String webpageUrl;
    public String redpkgTemplateId;
    public String redpkgExtType;
    public String users;

    public RedPacketMsgEntity(RecMessageItem item) {
        copy(item);
        JSONObject param = MsgParams.of(this);
        webpageUrl = MsgParams.string(param, "webpageUrl");
        redpkgTemplateId = MsgParams.string(param, "redpkgTemplateId");
        redpkgExtType = MsgParams.string(param, "redpkgExtType");
        users = MsgParams.string(param, "users");
    }
}
