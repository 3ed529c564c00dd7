/*
 * Request payload for meeting operations, filled by the caller through setters and never read back
 * here, since it has no getters. Nearly all fields are boxed types left null until set. When
 * serialized with Gson's default settings, null fields are left out, so each request carries only
 * the values a caller chose to set. The constructors cover an empty payload, one with just the
 * meeting id, and one with the id plus the ok flag.
 */
package com.zennoria.meeting.app.request;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.util.Collection;
import java.util.List;

public class MeetingCtoInfo implements IProguardKeeper {

    private String id;
    private List<Integer> actions;
    private Boolean all;
    private String userId;
    private Integer cameraStatus;
	private Boolean desc;
	private Integer subtitleSwitch;
	private Integer displayConnect;
    private Integer mikeStatus;
    /**
     * Gson reads and writes this field under the JSON name bizId, not fileBizId.
     */
    @SerializedName("bizId")
    private String fileBizId;
    private String fileId;
    private String fileName;
    private Integer forward;
    /**
     * Any Collection is accepted, such as a Set of group ids; the setter stores the reference as
     * given.
     */
    private Collection<String> groupIds;
    private Integer index;
    private String lastId;
    private String mainUserId;
    private String msg;
    private String newHostId;
    private Boolean ok;
    private Integer platformType;
    private Integer privacy;
    private Integer mode;
	private Integer size;
    private Integer meetingType;
    private List<String> inviteeIds;
    private String targetId;
    private String title;
    private String uid;
	private List<String> userIds;
    private String groupId;
    private String support;
    private Long updateTime;
    private Long lastTime;
    private Boolean me;
    private DeviceState state;
	private Integer providerType;
    private Boolean muteRing;
    private Integer muteAction;

    public MeetingCtoInfo() {
    }

    /**
     * For requests that only need the meeting id; every other field stays null.
     */
    public MeetingCtoInfo(String id) {
        this.id = id;
    }

    /**
     * Sets the meeting id and the ok flag together, leaving all other fields null.
     */
    public MeetingCtoInfo(String id, Boolean ok) {
        this.id = id;
        this.ok = ok;
    }

    public void setActions(List<Integer> actions) {
        this.actions = actions;
    }

    public void setAll(Boolean all) {
        this.all = all;
    }

    /**
     * Sets the top-level camera status; setState sends a separate camera and mike pair inside the
     * nested state object.
     */
    public void setCameraStatus(Integer cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

	public void setDesc(Boolean desc){
		this.desc = desc;
	}

	public void setSubtitleSwitch(Integer subtitleSwitch){
		this.subtitleSwitch = subtitleSwitch;
	}

	public void setDisplayConnect(Integer displayConnect){
		this.displayConnect = displayConnect;
	}

    public void setMikeStatus(Integer mikeStatus) {
        this.mikeStatus = mikeStatus;
    }

    public void setFileBizId(String fileBizId) {
        this.fileBizId = fileBizId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setForward(Integer forward) {
        this.forward = forward;
    }

    public void setGroupIds(Collection<String> groupIds) {
        this.groupIds = groupIds;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public void setMainUserId(String mainUserId) {
        this.mainUserId = mainUserId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNewHostId(String newHostId) {
        this.newHostId = newHostId;
    }

    public void setPrivacy(Integer privacy) {
        this.privacy = privacy;
    }

	public void setMode(Integer mode){
		this.mode = mode;
	}
	
	public void setSize(Integer size){
		this.size = size;
	}

    public void setMeetingType(Integer meetingType) {
        this.meetingType = meetingType;
    }

	public void setInviteeIds(List<String> inviteeIds){
		this.inviteeIds = inviteeIds;
	}

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

	public void setUserIds(List<String> userIds){
		this.userIds = userIds;
	}

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Takes a primitive boolean, so after this call the field holds true or false and cannot be
     * put back to null through this setter.
     */
    public void setMe(boolean me) {
        this.me = me;
    }

    public void setState(DeviceState state) {
        this.state = state;
    }

	public void setProviderType(Integer providerType){
		this.providerType = providerType;
	}

	public void setUserId(String userId){
		this.userId = userId;
	}

	/**
	 * As with setMe, the int is boxed, so platformType cannot be cleared to null here.
	 */
	public void setPlatformType(int platformType){
		this.platformType = platformType;
	}

	public void setMuteRing(Boolean muteRing) {
		this.muteRing = muteRing;
	}

	public void setMuteAction(Integer muteAction) {
		this.muteAction = muteAction;
	}

	/**
	 * Nested object sent as the state field; camera and mike status are fixed at construction, and
	 * it has no getters or setters.
	 */
	public static class DeviceState implements IProguardKeeper {

        private Integer cameraStatus;
        private Integer mikeStatus;

        /**
         * Either argument may be null; under Gson's default settings a null one is omitted from
         * the nested object.
         */
        public DeviceState(Integer cameraStatus, Integer mikeStatus) {
            this.cameraStatus = cameraStatus;
            this.mikeStatus = mikeStatus;
        }
    }
}
