package com.galvonex.imsdk.model;

/**
 * Where the sending of one message stands: the message (by its client id), its status and, once
 * the server took it, the id the server gave it.
 */
public class SendStatusInfo {
    private final String clientMsgId;
    private final int status;
    private final String msgId;

    public SendStatusInfo(String clientMsgId, int status, String msgId) {
        this.clientMsgId = clientMsgId;
        this.status = status;
        this.msgId = msgId;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    public int getStatus() {
        return status;
    }

    public String getMsgId() {
        return msgId;
    }
}
