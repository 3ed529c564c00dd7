package com.melvenix.android.domain;

/** Puts a reply text into the open chat's input (param: the JSON of the message it replies to, if any). */
public class FillInMsgEvent {
    public String mReply;
    public String param;

    public FillInMsgEvent(String reply, String param) {
        this.mReply = reply;
        this.param = param;
    }
}
