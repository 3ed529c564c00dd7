package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * A shared mini program: the page path inside it besides the share fields.
 */
public class MiniProgramMsgEntity extends AppShareMsgEntity {
    public String path;

    public MiniProgramMsgEntity(RecMessageItem item) {
        super(item);
    }

    @Override
    protected void onParam(JSONObject param) {
        path = MsgParams.string(param, "path");
    }
}
