package com.galvonex.assistant.net.message;

/** The robot's greeting of a new session, shown as its first line. */
public class WelcomeMessage extends AssistantRequest {

    private final String text;

    public WelcomeMessage(String text) {
        super(null, null);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
