/*
 * Holds one meeting participant's data: identity strings, invite and last-join times, the
 * connect-mike, camera and mike status codes, and whether the member has applied for the mike. Its
 * accessors only read and assign fields and never check the values.
 */
package com.zennoria.meeting.app.request;

public abstract class MeetingMemberBase {
    /**
     * 未连麦
     */
    public static final int CON_MIKE_STATUS_NONE = 0;

    /**
     * 已连麦
     */
    public static final int CON_MIKE_STATUS_CONNECTED = 4;

    /**
     * 电话状态
     */
    public static final int STATUS_PHONE = 6;

    String uid;
    String userId;
    long inviteTime;
    /**
     * Meant for codes such as CON_MIKE_STATUS_NONE (0) and CON_MIKE_STATUS_CONNECTED (4). The
     * setter accepts any int without checking it.
     */
    int conMikeStatus;//连麦状态
    /**
     * Starts at 0, so a member whose camera state was never set reads as 0.
     */
    int cameraStatus = 0;//摄像头状态
    int mikeStatus = 0;//麦克风状态
    String companyName;
    /**
     * This class has no setter for this private field. The shown code only reads it.
     */
    private long lastJoinTime;
    private boolean applyMike;

    String id;//ID
    String name;//名称
    String photoUrl;//头像地址
    /**
     * Starts at 0. STATUS_PHONE (6) is one value defined for it, but this class has no accessor
     * for status.
     */
    int status = 0;//状态
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getInviteTime() {
        return inviteTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCameraStatus() {
        return cameraStatus;
    }

    public void setCameraStatus(int cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

    public void setMikeStatus(int mikeStatus) {
        this.mikeStatus = mikeStatus;
    }

    public String getId() {
        return id;
    }

    public int getConMikeStatus() {
        return conMikeStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setConMikeStatus(int conMikeStatus) {
        this.conMikeStatus = conMikeStatus;
    }

    public int getMikeStatus() {
        return mikeStatus;
    }

    public long getLastJoinTime() {
        return lastJoinTime;
    }

    public boolean isApplyMike() {
        return applyMike;
    }

    public void setApplyMike(boolean applyMike) {
        this.applyMike = applyMike;
    }
}
