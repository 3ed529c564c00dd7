package com.galvonex.imsdk.core;

/**
 * Posted on the EventBus whenever the receiving state of a kind of data changes. which: 0 inner
 * groups, 1 external groups, 2 both; code 10 = receiving started, 110 = poll failed, 201 = a sync
 * finished (errorMsg empty on success).
 */
public class ReceivingStatusChangeEvent {
    public int which;
    public int code;
    public String errorMsg;
    public String requestId;
    public String extra;

    public ReceivingStatusChangeEvent(int which, int code, String errorMsg, String requestId, String extra) {
        this.which = which;
        this.code = code;
        this.errorMsg = errorMsg;
        this.requestId = requestId;
        this.extra = extra;
    }
}
