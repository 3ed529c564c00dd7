package com.melvenix.android.domain;

/** A system message of the chat asks to notify the user: its text, and the recall (the action offered). */
public class SystemMsgNotifyEvent {
    public final String content;
    public final String recall;

    public SystemMsgNotifyEvent(String content, String recall) {
        this.content = content;
        this.recall = recall;
    }
}
