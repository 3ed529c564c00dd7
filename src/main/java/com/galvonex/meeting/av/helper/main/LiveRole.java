package com.galvonex.meeting.av.helper.main;

/**
 * A person's part in a live room: its creator (broadcasting), an attendee who may be called up to
 * broadcast, or a guest from outside the meeting who only watches.
 */
public enum LiveRole {
    LIVE_MASTER, LIVE_GUEST, GUEST
}
