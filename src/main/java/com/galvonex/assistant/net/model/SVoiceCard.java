package com.galvonex.assistant.net.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * The card an answer comes with: its type and its content, read as that type's bean ("button":
 * SCardTypeBtnBean; any other type as the plain content).
 */
public class SVoiceCard {

    public static final String TYPE_BUTTON = "button";

    private String type;
    private JsonElement content;

    public SCardTypeDataBase getContent() {
        if (content == null || content.isJsonNull()) {
            return null;
        }
        Class<? extends SCardTypeDataBase> kind = TYPE_BUTTON.equals(type) ? SCardTypeBtnBean.class : SCardTypeDataBase.class;
        return new Gson().fromJson(content, kind);
    }
}
