package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * A shared link (msgType 7): the page, its title and thumbnail, and the app it comes from.
 */
public class AppShareMsgEntity extends RecMessageItem {
    public String appId;
    public String appName;
    public String lightAppId;
    public String title;
    public String thumbUrl;
    public String webpageUrl;

    public AppShareMsgEntity(RecMessageItem item) {
        copy(item);
        parseParam();
    }

    public void parseParam() {
        JSONObject param = MsgParams.of(this);
        appId = MsgParams.string(param, "appId");
        appName = MsgParams.string(param, "appName");
        lightAppId = MsgParams.string(param, "lightAppId");
        if (lightAppId == null) {
            lightAppId = MsgParams.string(param, "appid");
        }
        title = MsgParams.string(param, "title");
        thumbUrl = MsgParams.string(param, "thumbUrl");
        webpageUrl = MsgParams.string(param, "webpageUrl");
        onParam(param);
    }

    /**
     * Subclasses read their own keys here.
     */
    protected void onParam(JSONObject param) {
    }
}
