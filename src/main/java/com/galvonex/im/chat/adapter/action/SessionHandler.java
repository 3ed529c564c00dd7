package com.galvonex.im.chat.adapter.action;

/**
 * The conversation the message handlers act for: its public account and group ids, and the chat
 * screen's context until the screen is destroyed.
 */
public class SessionHandler {

    public final String publicId;
    public String groupId;
    private ChatContext chatContext;

    public SessionHandler(String publicId, String groupId, ChatContext chatContext) {
        this.publicId = publicId;
        this.groupId = groupId;
        this.chatContext = chatContext;
    }

    public void release() {
        chatContext = null;
    }
}
