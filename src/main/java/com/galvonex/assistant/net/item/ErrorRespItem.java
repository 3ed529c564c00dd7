package com.galvonex.assistant.net.item;

import com.galvonex.assistant.net.model.SVoiceModel;

/** A row of the assistant's chat that shows an error reply (its title is the message). */
public class ErrorRespItem {

    public final SVoiceModel voiceModel;

    public ErrorRespItem(SVoiceModel voiceModel) {
        this.voiceModel = voiceModel;
    }
}
