/*
 * Snapshot of a running meeting: host, mode, status, main-screen and shared-screen users, mute
 * flags, counts and an optional call bean. It has only getters, so fields hold what outside code
 * wrote or the declared defaults.
 */
package com.zennoria.meeting.app.request;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

public class MeetingStateBean implements IProguardKeeper {

	private CallBean callBean;
	private long duration;
	/**
	 * Mapped to the JSON name bizId.
	 */
	@SerializedName("bizId")
	private String fileBizId;
	private String hostId;
	private int index;
	private int mainScreenCameraStatus;
	private String mainScreenUid;
	private String mainScreenUserId;
	/**
	 * Starts at -1 so a count that never arrived differs from a real count of 0.
	 */
	private int mikeCount = -1;
	private int meetingStatus;
	/**
	 * 是否静音
	 */
	private boolean muteAll = false;
	/**
	 * 当前用户是否静音
	 */
	private boolean muteStatus = false;
	private int mode;
	private String shareFileUserId;
	private String shareScreenUid;
	private String shareScreenUserId;
	private String title;
	private int total;

	public CallBean getCallBean() {
		// When none was set, returns a fresh empty CallBean whose getters all return null; it is
		// not stored, so each such call yields a new object.
		return callBean == null ? new CallBean() : callBean;
	}

	public long getDuration() {
		return duration;
	}

	public String getFileBizId() {
		return fileBizId;
	}

	public String getHostId() {
		return hostId;
	}

	public int getIndex() {
		return index;
	}

	public int getMainScreenCameraStatus() {
		return mainScreenCameraStatus;
	}

	public String getMainScreenUid() {
		return mainScreenUid;
	}

	public String getMainScreenUserId() {
		return mainScreenUserId;
	}

	public int getMeetingStatus() {
		return meetingStatus;
	}

	/**
	 * 默认为{@code -1}
	 */
	public int getMikeCount() {
		return mikeCount;
	}

	public int getMode() {
		return mode;
	}

	public String getShareFileUserId() {
		return shareFileUserId;
	}

	public String getShareScreenUid() {
		return shareScreenUid;
	}

	public String getShareScreenUserId() {
		return shareScreenUserId;
	}

	public String getTitle() {
		return title;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * 会议是否结束
	 */
	public boolean isEnd() {
		// Only status 1 counts as ongoing; the default 0 and any other value report ended.
		return meetingStatus != 1;
	}

	public boolean isMuteAll() {
		return muteAll;
	}

	public boolean isMuteStatus() {
		return muteStatus;
	}

	/**
	 * Call details for joining; like the outer class, it has only getters.
	 */
	public static class CallBean {

		private String joinCode;
		private String joinUrl;
		private String callerUserId;
		private String inviteeUserId;

		public String getCallerUserId() {
			return callerUserId;
		}

		public String getInviteeUserId() {
			return inviteeUserId;
		}

		public String getJoinCode() {
			return joinCode;
		}

		public String getJoinUrl() {
			return joinUrl;
		}
	}
}
