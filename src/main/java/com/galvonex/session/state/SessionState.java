package com.galvonex.session.state;

/**
 * The conversation the signed-in person has open: the chat screen sets it when a chat opens and
 * clears it when the chat closes; logging out resets it.
 */
public final class SessionState {

    private static volatile String currentGroupId;
    private static volatile String currentChat;

    private SessionState() {
    }

    public static void setCurrentGroupId(String groupId) {
        currentGroupId = groupId;
    }

    public static String getCurrentGroupId() {
        return currentGroupId;
    }

    public static void setCurrentChat(String chat) {
        currentChat = chat;
    }

    public static void reset() {
        currentGroupId = null;
        currentChat = null;
    }
}
