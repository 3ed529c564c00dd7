package com.galvonex.meeting.av.bean;

import com.galvonex.request.IProguardKeeper;

/**
 * A live room text message as sent in the room's group (JSON): its type (0 chat, 3 notice), the
 * sender's account and name, and the text.
 */
public class MsgParamsBean implements IProguardKeeper {

    private int type;
    private String sendAccount;
    private String sendName;
    private String msg;

    public MsgParamsBean(int type, String sendAccount, String sendName, String msg) {
        this.type = type;
        this.sendAccount = sendAccount;
        this.sendName = sendName;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getSendAccount() {
        return sendAccount;
    }

    public String getSendName() {
        return sendName;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "MsgParamsBean{type=" + type + ", sendAccount=" + sendAccount + ", msg=" + msg + "}";
    }
}
