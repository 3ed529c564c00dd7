/*
 * Describes one slice of a group's messages by its first and last message ids and send times, plus
 * update-time fields. An instance is built empty, as a copy of another, or from a list of
 * messages.
 */
package com.galvonex.im.msgslice;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

/**
 * 消息分片的元数据
 */

public class MsgSliceInfo implements Cloneable {
    /**
     * Set by neither constructor; the copy constructor leaves it at 0.
     */
    public int dbId;
    public String beginMsgId;
    public String endMsgId;
    public String beginMsgTime;
    public String endMsgTime;
    public String groupId;
    /** Server update time of the slice's end message. */
    public String endUpdateTime;
    /** Id and update time of the newest message cached for the group. */
    public String latestMsgId;
    public String latestUpdateTime;

    public MsgSliceInfo() {
    }

    public MsgSliceInfo(MsgSliceInfo info) {
        this.beginMsgId = info.beginMsgId;
        this.endMsgId = info.endMsgId;
        this.beginMsgTime = info.beginMsgTime;
        this.endMsgTime = info.endMsgTime;
        this.groupId = info.groupId;
        this.endUpdateTime = info.endUpdateTime;
        this.latestMsgId = info.latestMsgId;
        this.latestUpdateTime = info.latestUpdateTime;
    }

    /**
     * A null or empty list leaves every field null, groupId included.
     */
    public MsgSliceInfo(List<RecMessageItem> singleSliceMsgList, String groupId) {
        if (singleSliceMsgList == null || singleSliceMsgList.size() == 0) {
            return;
        }
        try {
            // Starts with the last element as begin and the first as end, then swaps them when
            // begin's send time sorts later as a string, so begin holds the earlier time in either
            // list order. Example: times 10:05, 10:03, 10:00 keep begin at 10:00, and 10:00,
            // 10:03, 10:05 swap so begin is still 10:00.
            RecMessageItem beginItem = singleSliceMsgList.get(singleSliceMsgList.size() - 1);
            RecMessageItem endItem = singleSliceMsgList.get(0);
            if (beginItem.sendTime.compareTo(endItem.sendTime) > 0) {
                RecMessageItem tempItem = beginItem;
                beginItem = endItem;
                endItem = tempItem;
            }
            beginMsgId = beginItem.msgId;
            beginMsgTime = beginItem.sendTime;
            endMsgId = endItem.msgId;
            endMsgTime = endItem.sendTime;
            this.groupId = groupId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "MsgSlice{" +
                "_id=" + dbId +
                ", beginMsgId='" + beginMsgId + '\'' +
                ", endMsgId='" + endMsgId + '\'' +
                ", beginMsgTime='" + beginMsgTime + '\'' +
                ", endMsgTime='" + endMsgTime + '\'' +
                ", groupId='" + groupId + '\'' +
                '}';
    }
}
