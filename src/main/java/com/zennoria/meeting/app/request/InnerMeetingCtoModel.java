/*
 * Holds the meeting details shared by meeting responses: creator, host, type, mode, status,
 * timing, push and shorthand URLs, and nested beans for SDK settings, SDK token, user info and two
 * screen sizes. Almost every field is private with only a getter, so values are whatever code
 * outside this class writes by reflection or deserialization, or the Java defaults (null, 0,
 * false). Only the host id and mode can be changed through setters. The class is abstract and is
 * used through subclasses such as MeetingCtoModel, which builds its type and host checks on these
 * getters.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public abstract class InnerMeetingCtoModel implements IProguardKeeper, Serializable {

    private String creatorUserId;

    private long createTime;
    private int privacy;
    /**
     * Package-private, unlike the other fields, so MeetingCtoModel in the same package reads and
     * writes it directly; this class has no accessor for it.
     */
    String title;
    private long duration;
    private boolean upgradeRemind;
    private String shortHandInfoUrl;
    private String hostUserId;
    private boolean shortHandSwitch;
    private String id;
    private int meetingType;
    private int mode;
    private SdkBean sdk;
    private String pushUrl;
    private LargeScreenBean largeScreen;
    private SmallScreenBean smallScreen;
    private int status;
    private SdkTokenBean sdkToken;
    private UserInfoBean userInfo;

    public long getCreateTime() {
        return createTime;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }

    public long getDuration() {
        return duration;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    public String getId() {
        return id;
    }

    public LargeScreenBean getLargeScreen() {
        return largeScreen;
    }

    public int getMeetingType() {
        return meetingType;
    }

    public int getMode() {
        return mode;
    }

    public int getPrivacy() {
        return privacy;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public SdkBean getSdk() {
        return sdk;
    }

    public SdkTokenBean getSdkToken() {
        return sdkToken;
    }

    public String getShortHandInfoUrl() {
        return shortHandInfoUrl;
    }

    public SmallScreenBean getSmallScreen() {
        return smallScreen;
    }

    public int getStatus() {
        return status;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public boolean isShortHandSwitch() {
        return shortHandSwitch;
    }

    public boolean isUpgradeRemind() {
        return upgradeRemind;
    }

    /**
     * Changing this changes who counts as host, because MeetingCtoModel.isHost() and
     * isHost(String) both read this value.
     */
    public void setHostUserId(String hostUserId) {
        this.hostUserId = hostUserId;
    }

    /**
     * MeetingCtoModel treats 1 as host mode and 0 as auto mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The nested beans implement Serializable because the outer class does; Java serialization of
     * a model holding a non-null bean would otherwise throw NotSerializableException.
     */
    public static class SdkTokenBean implements IProguardKeeper, Serializable {

        private String value;

        public String getValue() {
            return value;
        }
    }

    public static class SdkBean implements IProguardKeeper, Serializable {

        private long rate;
        private String appId;
        private int providerType;
        private String providerRoomId;

        public String getAppId() {
            return appId;
        }

        public String getProviderRoomId() {
            return providerRoomId;
        }

        public int getProviderType() {
            return providerType;
        }

        public long getRate() {
            return rate;
        }

    }

    public static class UserInfoBean implements IProguardKeeper, Serializable {

        private String uid;
        private String userId;
        private int userType;

        public String getUid() {
            return uid;
        }

        public String getUserId() {
            return userId;
        }

        public int getUserType() {
            return userType;
        }
    }

    /**
     * The small and large screen beans have the same shape: a width and a height, each 0 when not
     * supplied.
     */
    public static class SmallScreenBean implements IProguardKeeper, Serializable {

        private int height;
        private int width;

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

    public static class LargeScreenBean implements IProguardKeeper, Serializable{

        private int height;
        private int width;

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

    }
}
