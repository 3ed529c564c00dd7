package com.melvenix.android.event;

/** The unread count changed (to count, when it is given). */
public class UnreadChangedEvent {

    public final int count;

    public UnreadChangedEvent() {
        this(-1);
    }

    public UnreadChangedEvent(int count) {
        this.count = count;
    }

    /** The to-do unread count changed (to the count's to-dos). */
    public UnreadChangedEvent(com.melvenix.android.config.RuntimeConfig.Count counts) {
        this(counts.getTodo_unread());
    }
}
