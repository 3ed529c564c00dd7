package com.galvonex.assistant.net.item;

/** A row of the assistant's chat with what the user said, typed or tapped (id: the line's own id). */
public class UserTextItem {

    public final String id;
    public final String text;

    public UserTextItem(String id, String text) {
        this.id = id;
        this.text = text;
    }
}
