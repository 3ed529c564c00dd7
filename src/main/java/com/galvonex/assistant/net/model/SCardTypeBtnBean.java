package com.galvonex.assistant.net.model;

/** A card of type "button": one button (text) that opens a link (url). */
public class SCardTypeBtnBean extends SCardTypeDataBase {

    private String text;
    private String url;

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
