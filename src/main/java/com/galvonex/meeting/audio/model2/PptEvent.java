/*
 * Event describing a shared-document update for one channel; the audio push handler builds it with
 * the push order as its status. Only the fields that order carries are set, and the rest keep null
 * or 0.
 */
package com.galvonex.meeting.audio.model2;

public class PptEvent {

    private int status;
    private String channelId;
    private String shareUserId;
    private String fileId;
    private String fromUserId;
    private String eventMsg;
    /**
     * Defaults to 0 here, but the push handler sets -1 when an order-4 push lacks the index.
     */
    private int currentPageIndex;
    private long updateTime;

    public PptEvent(int status, String channelId) {
        this.status = status;
        this.channelId = channelId;
    }

    public String getEventMsg() {
        return eventMsg;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Stays 0 unless it is set from an order-4 push.
     */
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getShareUserId() {
        return shareUserId;
    }

    public int getStatus() {
        return status;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    public void setEventMsg(String eventMsg) {
        this.eventMsg = eventMsg;
    }
}
