package com.galvonex.assistant.net.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * The card an answer comes with: its type and its content, read as that type's bean ("button":
 * SCardTypeBtnBean, "flow": SCardTypeFlowBean, "infoList": SCardTypeInfoListBean, "smartFaq":
 * SCardTypeSmartFaqBean; any other type as the plain content).
 */
public class SVoiceCard {

    public static final String TYPE_BUTTON = "button";
    public static final String TYPE_FLOW = "flow";
    public static final String TYPE_INFO_LIST = "infoList";
    public static final String TYPE_SMART_FAQ = "smartFaq";

    private String type;
    private JsonElement content;

    public SCardTypeDataBase getContent() {
        if (content == null || content.isJsonNull()) {
            return null;
        }
        Class<? extends SCardTypeDataBase> kind = SCardTypeDataBase.class;
        if (TYPE_BUTTON.equals(type)) {
            kind = SCardTypeBtnBean.class;
        } else if (TYPE_FLOW.equals(type)) {
            kind = SCardTypeFlowBean.class;
        } else if (TYPE_INFO_LIST.equals(type)) {
            kind = SCardTypeInfoListBean.class;
        } else if (TYPE_SMART_FAQ.equals(type)) {
            kind = SCardTypeSmartFaqBean.class;
        }
        return new Gson().fromJson(content, kind);
    }

    public String getType() {
        return type;
    }
}
