package com.galvonex.assistant.net.item;

import com.galvonex.assistant.net.model.SVoiceModel;

/** A row of the assistant's chat that shows an answer as a plain line of text. */
public class AnswerTextItem {

    public final SVoiceModel voiceModel;

    public AnswerTextItem(SVoiceModel voiceModel) {
        this.voiceModel = voiceModel;
    }
}
