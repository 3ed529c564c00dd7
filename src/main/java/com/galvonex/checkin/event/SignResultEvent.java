package com.galvonex.checkin.event;

/** Posted on EventBus after a sign was recorded with the finance service (code 101, data its reply). */
public class SignResultEvent {

    public final Object source;
    public final String data;
    public final int code;

    public SignResultEvent(Object source, String data, int code) {
        this.source = source;
        this.data = data;
        this.code = code;
    }
}
