package com.galvonex.assistant.net.item;

import com.galvonex.assistant.net.model.SVoiceModel;

/** A row of the assistant's chat: the answer's title and the button of its card that opens a link. */
public class JumpBtnItem {

    public final SVoiceModel voiceModel;

    public JumpBtnItem(SVoiceModel voiceModel) {
        this.voiceModel = voiceModel;
    }
}
