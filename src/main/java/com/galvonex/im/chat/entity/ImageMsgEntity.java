package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * An image message: the file plus its size in pixels.
 */
public class ImageMsgEntity extends FileMsgEntity {
    public int width;
    public int height;

    public ImageMsgEntity() {
    }

    public ImageMsgEntity(RecMessageItem item) {
        super(item);
    }

    @Override
    protected void onParam(JSONObject param) {
        width = param.optInt("width");
        height = param.optInt("height");
    }
}
