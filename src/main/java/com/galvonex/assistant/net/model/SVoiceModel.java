package com.galvonex.assistant.net.model;

/** One answer of the robot gateway: its id (which later clicks on it carry), its text (title) and its card. */
public class SVoiceModel {

    String id;
    String title;
    private SVoiceCard card;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** Null for an answer without a card. */
    public SVoiceCard getCard() {
        return card;
    }
}
