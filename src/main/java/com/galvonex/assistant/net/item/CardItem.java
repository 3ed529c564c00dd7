package com.galvonex.assistant.net.item;

import com.galvonex.assistant.net.model.SVoiceModel;

/** A row of the assistant's chat that shows an answer's card (a flow card); the favor bar rates the answer. */
public class CardItem {

    public final SVoiceModel voiceModel;

    public CardItem(SVoiceModel voiceModel) {
        this.voiceModel = voiceModel;
    }
}
