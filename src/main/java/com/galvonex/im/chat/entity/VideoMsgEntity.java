package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * A video message (msgType 10): the file, its preview image id and frame size.
 */
public class VideoMsgEntity extends FileMsgEntity {
    public String previewId;
    public int width;
    public int height;

    public VideoMsgEntity(RecMessageItem item) {
        super(item);
    }

    @Override
    protected void onParam(JSONObject param) {
        previewId = MsgParams.string(param, "previewId");
        width = param.optInt("width");
        height = param.optInt("height");
    }
}
