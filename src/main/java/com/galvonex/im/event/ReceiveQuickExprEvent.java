package com.galvonex.im.event;

import com.dornemex.eas.eclite.model.MsgQuickExpr;

/**
 * One quick expression was added or removed on a message (action "add"/"remove"), by personId,
 * at sendTime.
 */
public class ReceiveQuickExprEvent {
    public String groupId;
    public String msgId;
    public String changeId;
    public long sendTime;
    public String action;
    public String personId;
    public MsgQuickExpr expr;

    @Override
    public String toString() {
        return "ReceiveQuickExprEvent{groupId=" + groupId + ", msgId=" + msgId + ", changeId=" + changeId
                + ", sendTime=" + sendTime + ", action=" + action + ", personId=" + personId + "}";
    }
}
