package com.zennoria.meeting.app.control;

import android.text.TextUtils;

import com.zennoria.meeting.app.request.CommentCtoModel;
import com.zennoria.meeting.sdk.basis.AudioVolume;
import com.zennoria.meeting.sdk.basis.MeetingUserInfo;
import com.zennoria.meeting.sdk.basis.VideoSize;

/**
 * A meeting event observer for one room that overrides only the events it needs; the others
 * are ignored. Commands of other rooms do not reach it.
 */
public class MeetingEventAdapter implements MeetingEventObserver {

    private final String roomId;

    public MeetingEventAdapter(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    public boolean acceptsRoom(String roomId) {
        return TextUtils.isEmpty(this.roomId) || TextUtils.equals(this.roomId, roomId);
    }

    @Override
    public void onLogin(boolean success, String msg) {
    }

    @Override
    public void onCreateRoom(boolean success, String msg) {
    }

    @Override
    public void onJoinRoom(boolean success, String msg) {
    }

    @Override
    public void onLeaveRoom(boolean success, String msg) {
    }

    @Override
    public void onCloseRoom(boolean success, String msg) {
    }

    @Override
    public void onAudioRouteChanged(int routing) {
    }

    @Override
    public void onAudioVolumeChanged(AudioVolume[] volumes) {
    }

    @Override
    public void onEngineError(int code, String desc, boolean fatal) {
    }

    @Override
    public void onEngineWarning(int code, String desc) {
    }

    @Override
    public void onLocalNetworkQuality(int txQuality, int rxQuality) {
    }

    @Override
    public void onMicrophoneEnabled(boolean enabled) {
    }

    @Override
    public void onRemoteVideoChanged(String userId, int videoState) {
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
    }

    @Override
    public void onVideoStats(MeetingUserInfo meetingUserInfo) {
    }

    @Override
    public void onUserJoined(String roomId, String userId, String uid) {
    }

    @Override
    public void onUserLeaved(String roomId, String userId, String uid) {
    }

    @Override
    public void onOnlineChanged(String roomId, int total) {
    }

    @Override
    public void onDestroy(String roomId) {
    }

    @Override
    public void onUserConMikeChanged(String roomId, String userId, String uid, int conMikeStatus, int cameraStatus, int mikeStatus, int status) {
    }

    @Override
    public void onKick(String roomId, String hostUserId, String targetUserId) {
    }

    @Override
    public void onKickedByHost(String roomId, String hostUserId) {
    }

    @Override
    public void onMuteByHost(String roomId, String hostUserId, boolean camera, boolean mike, boolean all) {
    }

    @Override
    public void onHostChanged(String roomId, String oldHostUserId, String newHostUserId, int reason) {
    }

    @Override
    public void onConvertFile(String roomId, String fileBizId, boolean success, String msg) {
    }

    @Override
    public void onShareFile(String roomId, String userId, String fileBizId, int index) {
    }

    @Override
    public void onFlipPage(String roomId, String userId, String fileBizId, int index) {
    }

    @Override
    public void onShareFileQuit(String roomId, String userId, String fileBizId, String shareFileUserId) {
    }

    @Override
    public void onShareFileDeleted(String roomId, String userId, String fileBizId, String creator) {
    }

    @Override
    public void onShareScreen(String roomId, String userId, String uid) {
    }

    @Override
    public void onShareScreenQuit(String roomId, String userId, String shareScreenUid, String shareScreenUserId) {
    }

    @Override
    public void onMainScreenChanged(String roomId, String mainUserId, String mainUid, int cameraStatus) {
    }

    @Override
    public void onInviteConMike(String roomId) {
    }

    @Override
    public void onAgreeApplyMike(String roomId) {
    }

    @Override
    public void onDisagreeApplyMike(String roomId) {
    }

    @Override
    public void onKickConMike(String roomId) {
    }

    @Override
    public void onUserApply(String roomId, String userId, String uid) {
    }

    @Override
    public void onUserCancelApply(String roomId, String userId, String uid) {
    }

    @Override
    public void onReject(String roomId, String userId) {
    }

    @Override
    public void onModeChanged(String roomId, int mode) {
    }

    @Override
    public void onMuted(String roomId, Integer action, boolean all) {
    }

    @Override
    public void onMeetingConfigChanged(String roomId, String title, int privacy, int forward, int displayConnect) {
    }

    @Override
    public void onSubtitleSwitchChanged(String roomId, boolean open) {
    }

    @Override
    public void onMessageReceived(String roomId, CommentCtoModel model) {
    }
}
