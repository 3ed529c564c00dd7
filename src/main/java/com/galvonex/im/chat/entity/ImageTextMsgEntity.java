package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

import java.util.List;

/**
 * A news message (msgType 6): its articles (attaches); model 1 is the template layout, openAd an
 * advert that opens its first article.
 */
public class ImageTextMsgEntity extends RecMessageItem {
    public List<MessageAttach> attaches;
    public int model;
    public boolean openAd;

    public ImageTextMsgEntity(RecMessageItem item) {
        copy(item);
        attaches = item.param;
        JSONObject param = MsgParams.of(this);
        model = param.optInt("model");
        openAd = param.optBoolean("openAd");
    }
}
