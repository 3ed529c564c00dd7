package com.galvonex.contact.xtuserinfo.model;

/** The greeting an external person sent with a friend request, shown on the person's page. */
public class AcceptMessage {

    private String msg;
    private String toUserId;
    private String fromUserId;
    private int gender;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
