package com.galvonex.im.event;

import com.dornemex.eas.eclite.model.MsgQuickExpr;

import java.util.List;

/**
 * The full list of quick expressions of a message, fetched again after changes were missed.
 */
public class CompensateQuickExprEvent {
    public final String groupId;
    public final String msgId;
    public final List<MsgQuickExpr> exprs;

    public CompensateQuickExprEvent(String groupId, String msgId, List<MsgQuickExpr> exprs) {
        this.groupId = groupId;
        this.msgId = msgId;
        this.exprs = exprs;
    }

    @Override
    public String toString() {
        return "CompensateQuickExprEvent{groupId=" + groupId + ", msgId=" + msgId + ", exprs="
                + (exprs == null ? 0 : exprs.size()) + "}";
    }
}
