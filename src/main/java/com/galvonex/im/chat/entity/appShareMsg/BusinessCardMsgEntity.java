package com.galvonex.im.chat.entity.appShareMsg;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.MsgParams;

import org.json.JSONObject;

/**
 * A shared name card: title is the person's name, thumbUrl the photo, extUserId the person.
 */
public class BusinessCardMsgEntity extends AppShareMsgEntity {
    public String extUserId;

    public BusinessCardMsgEntity(RecMessageItem item) {
        super(item);
    }

    @Override
    protected void onParam(JSONObject param) {
        extUserId = MsgParams.string(param, "extUserId");
    }
}
