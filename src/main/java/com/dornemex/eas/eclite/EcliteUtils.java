package com.dornemex.eas.eclite;

/**
 * Whether the open chat has to redraw its message list: a change marked by markChatChanged is
 * answered once by shouldRefreshChat.
 */
public final class EcliteUtils {

    private static volatile boolean chatChanged;

    private EcliteUtils() {
    }

    public static void markChatChanged() {
        chatChanged = true;
    }

    public static synchronized boolean shouldRefreshChat() {
        boolean changed = chatChanged;
        chatChanged = false;
        return changed;
    }
}
