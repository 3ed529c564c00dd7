package com.galvonex.imsdk.entity;

/**
 * A change to a message after it was sent (dataKey names what changed, e.g. "quickExpr"), with
 * the change's id and time.
 */
public class MsgChangeData {
    public String groupId;
    public String msgId;
    public String dataKey;
    public String changeId;
    public long updateTime;
    public QuickExprDetail quickExpr;

    /**
     * A quick expression added to or removed from ("add"/"remove") the message by a person.
     */
    public static class QuickExprDetail {
        public String expr;
        public String action;
        public String personId;
    }
}
