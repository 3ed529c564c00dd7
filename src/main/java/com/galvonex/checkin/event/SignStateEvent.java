package com.galvonex.checkin.event;

/** Posted on EventBus when the day's sign state changed (code 101: a new sign record id was kept). */
public class SignStateEvent {

    public final int code;

    public SignStateEvent(int code) {
        this.code = code;
    }
}
