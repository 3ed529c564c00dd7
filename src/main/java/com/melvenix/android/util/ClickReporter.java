package com.melvenix.android.util;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;

/** Statistics of links opened from chat messages: which message, in whose chat. */
public final class ClickReporter {

    private ClickReporter() {
    }

    public static void report(String userId, PersonDetail person, RecMessageItem message) {
        String chatWith = userId != null ? userId : person != null ? person.id : "";
        TraceUtil.traceEvent("msg_link_click", chatWith, message == null ? "" : message.msgId);
    }
}
