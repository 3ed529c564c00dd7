/*
 * Adds meeting type and mode constants, static type checks and title lookups, and per-instance
 * checks built on the inherited getters. The host and creator checks pass the stored host or
 * creator id to Me.get().isCurrentMe. Timing relies on requestTime, which is the local clock when
 * the object was built unless setRequestTime replaced it. It is used to turn the reported duration
 * into a local start time and an offset from the server's creation time.
 */
package com.zennoria.meeting.app.request;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.melvenix.android.util.DeviceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.request.IProguardKeeper;
import com.zennoria.meeting.app.R;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class MeetingCtoModel extends InnerMeetingCtoModel implements IProguardKeeper, Serializable {

	public static final int MODE_AUTO = 0;
	public static final int MODE_HOST = 1;
	public static final int MEETING_TYPE_VIDEO = 1;
	public static final int MEETING_TYPE_LIVE = 2;
	public static final int MEETING_TYPE_AUDIO = 3;
	public static final int MEETING_TYPE_PHONE = 4;
	public static final int PROVIDER_TYPE_AGORA = 1;
	private List<String> inviteeUserIds;


	/**
	 * 是否开启字幕
	 */
	private boolean subtitleSwitch;


	/**
	 * 会议所关联的群组id
	 * 有可能为{@code null}
	 */
	private String relateGroupId;

	private long requestTime = System.currentTimeMillis();

	/**
	 * True for video (1) and live (2); audio (3), phone (4) and any other value give false.
	 */
	public static boolean containVideo(int meetingType) {
		switch (meetingType) {
			case MEETING_TYPE_VIDEO:
			case MEETING_TYPE_LIVE:
				return true;
			default:
				return false;
		}
	}

	public static boolean isAudioCommunication(int type){
		return type == MEETING_TYPE_PHONE;
	}

	/**
	 * Types outside 1 to 4, for example 0 or 5, fall through the switch to the unknown title.
	 */
	@StringRes
	public static int getMeetingTypeResId(int meetingType) {
		switch (meetingType) {
			case MEETING_TYPE_VIDEO:
				return R.string.meeting_title_video;
			case MEETING_TYPE_LIVE:
				return R.string.meeting_title_live;
			case MEETING_TYPE_AUDIO:
				return R.string.meeting_title_audio;
			case MEETING_TYPE_PHONE:
				return R.string.meeting_title_phone;
		}
		return R.string.meeting_title_unknown;
	}

	/**
	 * 是否为视频会议
	 */
	public boolean isVideoMeeting() {
		return getMeetingType() == MEETING_TYPE_VIDEO;
	}

	/**
	 * 是否为直播会议
	 */
	public boolean isLiveMeeting() {
		return getMeetingType() == MEETING_TYPE_LIVE;
	}

	/**
	 * 是否为语音会议
	 */
	public boolean isAudioMeeting() {
		return getMeetingType() == MEETING_TYPE_AUDIO;
	}


	/**
	 * 是否为电话会议
	 */
	public boolean isPhoneMeeting() {
		return getMeetingType() == MEETING_TYPE_PHONE;
	}

	/**
	 * 是否带有视频
	 *
	 * @see #containVideo(int)
	 */
	public boolean isContainVideo() {
		return containVideo(getMeetingType());
	}

	/**
	 * 是否为主持模式
	 */
	public boolean isHostMode() {
		return getMode() == MODE_HOST;
	}

	/**
	 * 是否为会议创建者
	 */
	public boolean isCreator() {
		return Me.get().isCurrentMe(getCreatorUserId());
	}


	/**
	 * 是否为会议主持者
	 */
	public boolean isHost() {
		return Me.get().isCurrentMe(getHostUserId());
	}


	/**
	 * 是否为主持模式且自己为主持人
	 */
	public boolean isMyHostMode() {
		// Both checks must hold: mode equals 1 and isHost() is true.
		return isHostMode() && isHost();
	}

	/**
	 * 某用户是否为主持人
	 */
	public boolean isHost(String userId) {
		// TextUtils.equals treats two nulls as equal, so a missing host id matches a null userId.
		return TextUtils.equals(getHostUserId(), userId);
	}

	/**
	 * 获取房间id
	 */
	public String getRoomId() {
		return getId();
	}

	/**
	 * 是否带有申请直播等信息
	 */
	public boolean containApplyBiz() {
		return isLiveMeeting() || isAudioMeeting();
	}

	/**
	 * 设置请求时间，本地
	 */
	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	/**
	 * 获取会议创建的本地时间，也即是发起会议的时间
	 */
	public long getLocalCreateTime() {
		// Example: requestTime 100000 and duration 30000 give 70000, the local moment the meeting
		// started.
		return requestTime - getDuration();
	}

	/**
	 * 获取接口返回delta，请求时间与获取到的创建时间
	 */
	public long getTimeDelay() {
		// Continuing the example, a createTime of 68000 gives 2000, the offset of the local clock
		// from the reported creation time.
		return getLocalCreateTime() - getCreateTime();
	}

	/**
	 * 获取关联群组的id
	 */
	public String getRelateGroupId() {
		return relateGroupId;
	}

	/**
	 * 设置关联群组的id
	 */
	public void setRelateGroupId(String relateGroupId) {
		this.relateGroupId = relateGroupId;
	}

	public String getTitle() {
		// Never returns null; an unset title comes back as an empty string.
		if (title == null) {
			return "";
		}
		return title;
	}

	public void setTitle(String title) {
		// A null argument is ignored and the previous title is kept.
		if (title == null) {
			return;
		}
		this.title = title;
	}
	/**
	 * 会议名称，当前逻辑为根据会议类型显示对应的会议。
	 */
	public String getMeetingName() {
		return DeviceUtils.getStringById(getMeetingTypeResId(getMeetingType()));
	}

	/**
	 * 会议类型名称
	 */
	@StringRes
	public int getMeetingTypeResId() {
		return getMeetingTypeResId(getMeetingType());
	}

	public List<String> getInviteeUserIds() {
		// Replaces a null list with the immutable Collections.emptyList, so callers must not add
		// to the returned list.
		if (inviteeUserIds == null) {
			inviteeUserIds = Collections.emptyList();
		}
		return inviteeUserIds;
	}

	public void setInviteeUserIds(List<String> inviteeUserIds) {
		this.inviteeUserIds = inviteeUserIds;
	}

	public boolean isSubtitleSwitch() {
		return subtitleSwitch;
	}

	public void setSubtitleSwitch(boolean subtitleSwitch) {
		this.subtitleSwitch = subtitleSwitch;
	}

	/**
	 * 会议是否有总结：语音会议且开启了速记
	 */
	public boolean haveSummary(){
		// Requires an audio meeting (type 3) with the shorthand switch turned on.
		return isAudioMeeting() && isShortHandSwitch();
	}
}
