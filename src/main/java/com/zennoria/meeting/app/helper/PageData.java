package com.zennoria.meeting.app.helper;

/**
 * Where a page of attendees starts: after the attendee with {@code lastId}, who joined at
 * {@code lastJoinTime}. The empty page data asks for the first page.
 */
public class PageData {

    private final String lastId;
    private final long lastJoinTime;

    public PageData() {
        this(null, 0L);
    }

    public PageData(String lastId, long lastJoinTime) {
        this.lastId = lastId;
        this.lastJoinTime = lastJoinTime;
    }

    public String getLastId() {
        return lastId;
    }

    public long getLastJoinTime() {
        return lastJoinTime;
    }
}
