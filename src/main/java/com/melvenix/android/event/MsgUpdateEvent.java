package com.melvenix.android.event;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** A stored message changed (e.g. it was withdrawn). */
public class MsgUpdateEvent {

    private final RecMessageItem message;

    public MsgUpdateEvent(RecMessageItem message) {
        this.message = message;
    }

    public RecMessageItem getMessage() {
        return message;
    }
}
