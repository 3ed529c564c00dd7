/*
 * Result object for one message: it pairs the server msgId, the client-side clientMsgId, the
 * owning group, an index and a send time with the YunMessage itself. It extends the raw
 * BaseResult, so no payload type is fixed; every field is set one by one through its setter and
 * defaults to null or 0.
 */
package com.galvonex.imsdk.model;

import com.galvonex.imsdk.entity.YunMessage;

public class MessageInfo extends BaseResult {
    private String groupId;
    private String msgId;
    private String clientMsgId;
    private int index;
    private String sendTime;
    private YunMessage msg;

    public int getIndex() {
        return index;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    public YunMessage getMsg() {
        return msg;
    }

    public void setMsg(YunMessage msg) {
        this.msg = msg;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
