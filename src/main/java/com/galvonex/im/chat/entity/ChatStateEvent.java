package com.galvonex.im.chat.entity;

/**
 * Posted when a chat opens, with the group's extend update time.
 */
public class ChatStateEvent {
    public final String extendUpdateTime;

    public ChatStateEvent(String extendUpdateTime) {
        this.extendUpdateTime = extendUpdateTime;
    }
}
