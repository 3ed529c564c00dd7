package com.melvenix.android.event.share;

import com.dornemex.eas.eclite.model.SendMessageItem;

/** Posted once a shared message has been sent (or tried), carrying the message that went out. */
public class ShareMessageEvent {

    private SendMessageItem message;

    public SendMessageItem getMessage() {
        return message;
    }

    public void setMessage(SendMessageItem message) {
        this.message = message;
    }
}
