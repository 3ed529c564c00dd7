package com.melvenix.android.util.stats;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.melvenix.android.util.TraceUtil;

/** Statistics of sent messages: one event a message, labelled with its type, and to whom (a person's chat) it went. */
public final class SendMessageStats {

    private SendMessageStats() {
    }

    public static void record(String userId, SendMessageItem message) {
        if (message == null) {
            return;
        }
        TraceUtil.traceEvent("msg_send", String.valueOf(message.msgType), userId == null ? "" : userId);
    }
}
