package com.galvonex.assistant.net.message;

/** The user's own line in the chat (the text of a tapped button, or a recognized sentence). */
public class TextMessage extends AssistantRequest {

    private final String text;

    public TextMessage(String text) {
        super(null, null);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
