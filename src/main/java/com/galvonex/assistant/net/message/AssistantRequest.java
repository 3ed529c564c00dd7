package com.galvonex.assistant.net.message;

import com.galvonex.assistant.net.model.CardClickTextBean;
import com.galvonex.assistant.net.model.SVoiceModel;

import java.util.List;

/**
 * One message of the assistant's chat as the robot sends it or the page shows it: the answer it
 * belongs to (voice model) and the buttons it offers under the chat (cards, may be empty).
 */
public class AssistantRequest {

    private final SVoiceModel voiceModel;
    private final List<CardClickTextBean> cards;

    public AssistantRequest(SVoiceModel voiceModel, List<CardClickTextBean> cards) {
        this.voiceModel = voiceModel;
        this.cards = cards;
    }

    public SVoiceModel getVoiceModel() {
        return voiceModel;
    }

    public List<CardClickTextBean> getCards() {
        return cards;
    }
}
