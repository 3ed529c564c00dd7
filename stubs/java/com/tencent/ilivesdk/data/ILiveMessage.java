// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.data.ILiveMessage, served by no
// registry). Message types: 0 text, 5 custom.
package com.tencent.ilivesdk.data;

public abstract class ILiveMessage {
    public static final int ILIVE_MSG_TYPE_TEXT = 0;
    public static final int ILIVE_MSG_TYPE_CUSTOM = 5;

    private final int msgType;
    private String sender;

    protected ILiveMessage(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
