package com.melvenix.android.event;

/** A group's announcement changed; the chat reloads it when asked to. */
public class AnnouncementRefreshEvent {

    private final boolean refresh;

    public AnnouncementRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean shouldRefresh() {
        return refresh;
    }
}
