package com.zennoria.meeting.app.helper;

/**
 * The last attendee of a full page, where the next page starts.
 */
public class PagingCursor extends PageData {

    public PagingCursor(String lastId, long lastJoinTime) {
        super(lastId, lastJoinTime);
    }
}
