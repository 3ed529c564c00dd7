package com.galvonex.assistant.net.item;

import com.galvonex.assistant.net.model.SVoiceModel;

/** A row of the assistant's chat that shows an answer's card of type FAQ (answer text and guessed questions). */
public class SmartFaqItem extends CardItem {

    public SmartFaqItem(SVoiceModel voiceModel) {
        super(voiceModel);
    }
}
