package com.galvonex.assistant.net.model;

import java.util.List;

/** One answer of the robot gateway: its id (which later clicks on it carry), its text (title) and its card. */
public class SVoiceModel {

    String id;
    String title;
    private SVoiceCard card;
    private List<CardClickTextBean> cards;

    /** An answer that is only a line of text (the robot's greeting, a spoken-back sentence). */
    public static SVoiceModel ofText(String text) {
        SVoiceModel model = new SVoiceModel();
        model.title = text;
        return model;
    }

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

    /** The quick entries that this answer offers under the chat; may be null. */
    public List<CardClickTextBean> getCards() {
        return cards;
    }
}
