package com.galvonex.assistant.net.item;

import com.galvonex.assistant.net.model.SVoiceModel;

/** A row of the assistant's chat that shows an answer's card of type info list. */
public class InfoListItem extends CardItem {

    public InfoListItem(SVoiceModel voiceModel) {
        super(voiceModel);
    }
}
