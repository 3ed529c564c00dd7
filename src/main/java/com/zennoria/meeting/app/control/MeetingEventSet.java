package com.zennoria.meeting.app.control;

import com.zennoria.meeting.app.request.CommentCtoModel;
import com.zennoria.meeting.sdk.basis.AudioVolume;
import com.zennoria.meeting.sdk.basis.MeetingUserInfo;
import com.zennoria.meeting.sdk.basis.VideoSize;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Hands every meeting event on to the observers it holds, in the order they were added, each on
 * the calling thread. Commands go only to the observers that take their room; engine events go
 * to all. The observers are copied first, so one may remove itself while an event is handed on.
 */
public class MeetingEventSet extends LinkedHashSet<MeetingEventObserver> implements MeetingEventObserver {

    private interface ObserverAction {
        void invoke(MeetingEventObserver observer);
    }

    private void forAll(ObserverAction action) {
        List<MeetingEventObserver> observers = new ArrayList<>(this);
        for (MeetingEventObserver observer : observers) {
            action.invoke(observer);
        }
    }

    private void forRoom(String roomId, ObserverAction action) {
        List<MeetingEventObserver> observers = new ArrayList<>(this);
        for (MeetingEventObserver observer : observers) {
            if (observer.acceptsRoom(roomId)) {
                action.invoke(observer);
            }
        }
    }

    @Override
    public void onLogin(boolean success, String msg) {
        forAll(observer -> observer.onLogin(success, msg));
    }

    @Override
    public void onCreateRoom(boolean success, String msg) {
        forAll(observer -> observer.onCreateRoom(success, msg));
    }

    @Override
    public void onJoinRoom(boolean success, String msg) {
        forAll(observer -> observer.onJoinRoom(success, msg));
    }

    @Override
    public void onLeaveRoom(boolean success, String msg) {
        forAll(observer -> observer.onLeaveRoom(success, msg));
    }

    @Override
    public void onCloseRoom(boolean success, String msg) {
        forAll(observer -> observer.onCloseRoom(success, msg));
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        forAll(observer -> observer.onAudioRouteChanged(routing));
    }

    @Override
    public void onAudioVolumeChanged(AudioVolume[] volumes) {
        forAll(observer -> observer.onAudioVolumeChanged(volumes));
    }

    @Override
    public void onEngineError(int code, String desc, boolean fatal) {
        forAll(observer -> observer.onEngineError(code, desc, fatal));
    }

    @Override
    public void onEngineWarning(int code, String desc) {
        forAll(observer -> observer.onEngineWarning(code, desc));
    }

    @Override
    public void onLocalNetworkQuality(int txQuality, int rxQuality) {
        forAll(observer -> observer.onLocalNetworkQuality(txQuality, rxQuality));
    }

    @Override
    public void onMicrophoneEnabled(boolean enabled) {
        forAll(observer -> observer.onMicrophoneEnabled(enabled));
    }

    @Override
    public void onRemoteVideoChanged(String userId, int videoState) {
        forAll(observer -> observer.onRemoteVideoChanged(userId, videoState));
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        forAll(observer -> observer.onVideoSizeChanged(videoSize));
    }

    @Override
    public void onVideoStats(MeetingUserInfo meetingUserInfo) {
        forAll(observer -> observer.onVideoStats(meetingUserInfo));
    }

    @Override
    public void onUserJoined(String roomId, String userId, String uid) {
        forRoom(roomId, observer -> observer.onUserJoined(roomId, userId, uid));
    }

    @Override
    public void onUserLeaved(String roomId, String userId, String uid) {
        forRoom(roomId, observer -> observer.onUserLeaved(roomId, userId, uid));
    }

    @Override
    public void onOnlineChanged(String roomId, int total) {
        forRoom(roomId, observer -> observer.onOnlineChanged(roomId, total));
    }

    @Override
    public void onDestroy(String roomId) {
        forRoom(roomId, observer -> observer.onDestroy(roomId));
    }

    @Override
    public void onUserConMikeChanged(String roomId, String userId, String uid, int conMikeStatus, int cameraStatus, int mikeStatus, int status) {
        forRoom(roomId, observer -> observer.onUserConMikeChanged(roomId, userId, uid, conMikeStatus, cameraStatus, mikeStatus, status));
    }

    @Override
    public void onKick(String roomId, String hostUserId, String targetUserId) {
        forRoom(roomId, observer -> observer.onKick(roomId, hostUserId, targetUserId));
    }

    @Override
    public void onKickedByHost(String roomId, String hostUserId) {
        forRoom(roomId, observer -> observer.onKickedByHost(roomId, hostUserId));
    }

    @Override
    public void onMuteByHost(String roomId, String hostUserId, boolean camera, boolean mike, boolean all) {
        forRoom(roomId, observer -> observer.onMuteByHost(roomId, hostUserId, camera, mike, all));
    }

    @Override
    public void onHostChanged(String roomId, String oldHostUserId, String newHostUserId, int reason) {
        forRoom(roomId, observer -> observer.onHostChanged(roomId, oldHostUserId, newHostUserId, reason));
    }

    @Override
    public void onConvertFile(String roomId, String fileBizId, boolean success, String msg) {
        forRoom(roomId, observer -> observer.onConvertFile(roomId, fileBizId, success, msg));
    }

    @Override
    public void onShareFile(String roomId, String userId, String fileBizId, int index) {
        forRoom(roomId, observer -> observer.onShareFile(roomId, userId, fileBizId, index));
    }

    @Override
    public void onFlipPage(String roomId, String userId, String fileBizId, int index) {
        forRoom(roomId, observer -> observer.onFlipPage(roomId, userId, fileBizId, index));
    }

    @Override
    public void onShareFileQuit(String roomId, String userId, String fileBizId, String shareFileUserId) {
        forRoom(roomId, observer -> observer.onShareFileQuit(roomId, userId, fileBizId, shareFileUserId));
    }

    @Override
    public void onShareFileDeleted(String roomId, String userId, String fileBizId, String creator) {
        forRoom(roomId, observer -> observer.onShareFileDeleted(roomId, userId, fileBizId, creator));
    }

    @Override
    public void onShareScreen(String roomId, String userId, String uid) {
        forRoom(roomId, observer -> observer.onShareScreen(roomId, userId, uid));
    }

    @Override
    public void onShareScreenQuit(String roomId, String userId, String shareScreenUid, String shareScreenUserId) {
        forRoom(roomId, observer -> observer.onShareScreenQuit(roomId, userId, shareScreenUid, shareScreenUserId));
    }

    @Override
    public void onMainScreenChanged(String roomId, String mainUserId, String mainUid, int cameraStatus) {
        forRoom(roomId, observer -> observer.onMainScreenChanged(roomId, mainUserId, mainUid, cameraStatus));
    }

    @Override
    public void onInviteConMike(String roomId) {
        forRoom(roomId, observer -> observer.onInviteConMike(roomId));
    }

    @Override
    public void onAgreeApplyMike(String roomId) {
        forRoom(roomId, observer -> observer.onAgreeApplyMike(roomId));
    }

    @Override
    public void onDisagreeApplyMike(String roomId) {
        forRoom(roomId, observer -> observer.onDisagreeApplyMike(roomId));
    }

    @Override
    public void onKickConMike(String roomId) {
        forRoom(roomId, observer -> observer.onKickConMike(roomId));
    }

    @Override
    public void onUserApply(String roomId, String userId, String uid) {
        forRoom(roomId, observer -> observer.onUserApply(roomId, userId, uid));
    }

    @Override
    public void onUserCancelApply(String roomId, String userId, String uid) {
        forRoom(roomId, observer -> observer.onUserCancelApply(roomId, userId, uid));
    }

    @Override
    public void onReject(String roomId, String userId) {
        forRoom(roomId, observer -> observer.onReject(roomId, userId));
    }

    @Override
    public void onModeChanged(String roomId, int mode) {
        forRoom(roomId, observer -> observer.onModeChanged(roomId, mode));
    }

    @Override
    public void onMuted(String roomId, Integer action, boolean all) {
        forRoom(roomId, observer -> observer.onMuted(roomId, action, all));
    }

    @Override
    public void onMeetingConfigChanged(String roomId, String title, int privacy, int forward, int displayConnect) {
        forRoom(roomId, observer -> observer.onMeetingConfigChanged(roomId, title, privacy, forward, displayConnect));
    }

    @Override
    public void onSubtitleSwitchChanged(String roomId, boolean open) {
        forRoom(roomId, observer -> observer.onSubtitleSwitchChanged(roomId, open));
    }

    @Override
    public void onMessageReceived(String roomId, CommentCtoModel model) {
        forRoom(roomId, observer -> observer.onMessageReceived(roomId, model));
    }
}
