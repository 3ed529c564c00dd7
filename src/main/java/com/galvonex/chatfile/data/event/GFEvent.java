package com.galvonex.chatfile.data.event;

/**
 * Keeps the group-file pages in step: 100 the folders changed, 101 a file changed, 102 the
 * group's editing right changed; each page reloads what the code concerns.
 */
public class GFEvent {

    public final int notifyType;

    public GFEvent(int notifyType) {
        this.notifyType = notifyType;
    }
}
