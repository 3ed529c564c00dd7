package com.galvonex.checkin.event;

/**
 * Posted on EventBus when the day's attendance changed (code 100: an intelligent sign was made;
 * 101: a record was deleted, data is the server's sign data), so attendance pages refresh.
 */
public class AttendNotifyEvent {

    public final Object source;
    public final String data;
    public final int code;

    public AttendNotifyEvent(Object source, int code) {
        this(source, null, code);
    }

    public AttendNotifyEvent(Object source, String data, int code) {
        this.source = source;
        this.data = data;
        this.code = code;
    }
}
