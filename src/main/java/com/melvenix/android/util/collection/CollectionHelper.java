package com.melvenix.android.util.collection;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.util.TraceUtil;

/** Statistics of messages the user adds to the favourites, by message type. */
public final class CollectionHelper {

    private CollectionHelper() {
    }

    public static void collect(RecMessageItem message) {
        if (message != null) {
            TraceUtil.traceEvent("msg_collect", String.valueOf(message.msgType));
        }
    }
}
