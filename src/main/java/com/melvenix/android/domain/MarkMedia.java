package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The content of one record of a merged chat record ({@link ChatRecord#media}): its show type
 * (ChatRecord.SHOW_TYPE_*), the text, image, app card or voice it holds and where it leads.
 */
public class MarkMedia implements Serializable {

    public int type;
    public String msgId;
    public String text;
    public String header;
    public String icon;
    public String imgUrl;
    public String size;
    public int length;
    public String uri;
    public String sendTime;

    public MarkMedia(JSONObject json) {
        type = json.optInt("type");
        msgId = json.optString("msgId");
        text = json.optString("text");
        header = json.optString("header");
        icon = json.optString("icon");
        imgUrl = json.optString("imgUrl");
        size = json.optString("size");
        length = json.optInt("length");
        uri = json.optString("uri");
        sendTime = json.optString("sendTime");
    }
}
