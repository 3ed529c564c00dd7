/*
 * Turns media engine callbacks into calls on a RoomCallback listener, converting numeric user ids
 * to strings and remapping, filtering or scaling codes and values on the way. Every method that
 * forwards returns early while no listener is set, so such events are dropped, though some are
 * still logged first. The two flags creatingRoom and hosting are set from outside and choose which
 * listener method reports a channel join or leave. They must be set before the engine reports
 * those events. Local video stats take their size from dimensions stored by setVideoDimensions,
 * not from the engine.
 */
package com.zennoria.meeting.sdk.agora;

import com.zennoria.meeting.sdk.basis.MeetingUserInfo;
import com.zennoria.meeting.sdk.basis.RoomCallback;
import com.zennoria.meeting.sdk.basis.UserVolumeInfo;
import com.zennoria.meeting.sdk.basis.VideoSize;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.VideoEncoderConfiguration;

class AgoraEventHandler extends IRtcEngineEventHandler {

    private RoomCallback listener;
    /**
     * Size reported for the local user in onLocalVideoStats, which reads its width and height
     * directly, so it must be set before local stats arrive.
     */
    private VideoEncoderConfiguration.VideoDimensions videoDimensions;
    /**
     * After a join, creatingRoom selects onCreateRoom over onJoinRoom. After a leave, hosting
     * selects onLeaveRoom over onCloseRoom.
     */
    private boolean creatingRoom, hosting;

    private boolean isListenerNull() {
        return listener == null;
    }


    void setListener(RoomCallback listener) {
        this.listener = listener;
    }

    public void setVideoDimensions(VideoEncoderConfiguration.VideoDimensions videoDimensions) {
        this.videoDimensions = videoDimensions;
    }

    /**
     * Reports a successful login with an empty message; other code in the package calls it, not
     * the engine.
     */
    void notifyLoginSuccess() {
        if (isListenerNull()) return;
        listener.onLogin(true, "");
    }

    @Override
    public void onAudioEffectFinished(int soundId) {
        super.onAudioEffectFinished(soundId);

        AgoraLog.debug("onAudioEffectFinished: " + soundId);
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        super.onAudioRouteChanged(routing);
        if (isListenerNull()) return;

        int metingRouting;
        // Routing codes -1 through 5 pass through unchanged; any other value returns without
        // calling the listener.
        switch (routing) {
            case -1:
                metingRouting = -1;
                break;
            case 0:
                metingRouting = 0;
                break;
            case 1:
                metingRouting = 1;
                break;
            case 2:
                metingRouting = 2;
                break;
            case 3:
                metingRouting = 3;
                break;
            case 4:
                metingRouting = 4;
                break;
            case 5:
                metingRouting = 5;
                break;
            default:
                return;
        }

        listener.onAudioRouteChanged(metingRouting);
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        if (isListenerNull()) return;

        // One output entry per speaker, in input order; an empty speakers array still produces a
        // call with an empty array.
        UserVolumeInfo[] infos = new UserVolumeInfo[speakers.length];
        for (int i = 0; i < speakers.length; i++) {
            IRtcEngineEventHandler.AudioVolumeInfo info = speakers[i];
            String userId = String.valueOf(info.uid);
            // scale the 0-255 volume to 0-100
            int volume = (int) (info.volume / 255.0f * 100.0f);
            infos[i] = new UserVolumeInfo(userId, volume);
        }

        listener.onAudioVolumeChanged(infos);
    }

    @Override
    public void onError(int err) {
        super.onError(err);
        AgoraLog.debug("onError: " + err);
        if (isListenerNull()) return;
        // Only these six codes are flagged fatal; every other code is still forwarded, as
        // non-fatal.
        boolean fatal = err == 2
                || err == 3
                || err == 5
                || err == 7
                || err == 101
                || err == 102;

        listener.onEngineError(err, "Sdk error,errorCode = " + err, fatal);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        if (isListenerNull()) return;
        if (creatingRoom) {
            listener.onCreateRoom(true, "");
        } else {
            listener.onJoinRoom(true, "");
        }
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        super.onLeaveChannel(stats);
        if (isListenerNull()) return;
        // The outcome depends on hosting as it stands when the leave completes, not when it was
        // requested.
        if (hosting) {
            listener.onLeaveRoom(true, "");
        } else {
            listener.onCloseRoom(true, "");
        }
    }

    @Override
    public void onLocalAudioStateChanged(int state, int error) {
        super.onLocalAudioStateChanged(state, error);
        AgoraLog.debug("onLocalAudioStateChanged: " + state + "|" + error);
        if (isListenerNull()) return;

        // Only states 2 and 0 reach the listener, as enabled and disabled; any other state is only
        // logged.
        if (state == 2) {
            listener.onMicrophoneEnabled(true);
        } else if (state == 0) {
            listener.onMicrophoneEnabled(false);
        }
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        super.onLocalVideoStats(stats);
        if (isListenerNull()) return;

        // The uid comes from the engine's static localUid, and the size comes from the configured
        // dimensions; only the local user's entry uses this three-argument form.
        MeetingUserInfo meetingUserInfo = new MeetingUserInfo(
                AgoraMeetingEngine.localUid,
                videoDimensions.width,
                videoDimensions.height);
        listener.onVideoStats(meetingUserInfo);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        super.onNetworkQuality(uid, txQuality, rxQuality);
        if (isListenerNull()) return;

        // uid 0 is the local user
        if (uid == 0) {

            int rxNetworkQuality;
            int txNetworkQuality;

            // Engine quality 0–2 maps to 0, 3–5 to 1 and 6 to 2; a value outside 0–6 in either
            // direction drops the whole report.
            switch (txQuality) {
                case 0:
                case 1:
                case 2:
                    txNetworkQuality = 0;
                    break;
                case 3:
                case 4:
                case 5:
                    txNetworkQuality = 1;
                    break;
                case 6:
                    txNetworkQuality = 2;
                    break;
                default:
                    return;
            }

            switch (rxQuality) {
                case 0:
                case 1:
                case 2:
                    rxNetworkQuality = 0;
                    break;
                case 3:
                case 4:
                case 5:
                    rxNetworkQuality = 1;
                    break;
                case 6:
                    rxNetworkQuality = 2;
                    break;
                default:
                    return;
            }

            listener.onLocalNetworkQuality(txNetworkQuality, rxNetworkQuality);
        }
    }

    @Override
    public void onRemoteSubscribeFallbackToAudioOnly(int uid, boolean isFallbackOrRecover) {
        super.onRemoteSubscribeFallbackToAudioOnly(uid, isFallbackOrRecover);
        AgoraLog.debug("onRemoteSubscribeFallbackToAudioOnly: " + uid + "|" + isFallbackOrRecover);
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        AgoraLog.debug("onRemoteVideoStateChanged: " + uid + "|" + state + "|" + reason + "|" + elapsed);
        if (isListenerNull()) return;

        String userId = String.valueOf(uid);
        int videoState;
        // States 0–4 pass through unchanged; any other state returns without calling the listener.
        switch (state) {
            case 0:
                videoState = 0;
                break;
            case 1:
                videoState = 1;
                break;
            case 2:
                videoState = 2;
                break;
            case 3:
                videoState = 3;
                break;
            case 4:
                videoState = 4;
                break;
            default:
                return;
        }
        listener.onRemoteVideoChanged(userId, videoState);
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        super.onRemoteVideoStats(stats);
        if (isListenerNull()) return;

        // The log line comes after the listener check, so nothing is logged while no listener is
        // set; the same order holds in onVideoSizeChanged.
        AgoraLog.debug("onRemoteVideoStats: " + stats.uid + "|" + stats.width + "|" + stats.height
                + "|" + stats.rendererOutputFrameRate + "|" + stats.packetLossRate);
        // Unlike the local case, remote entries also carry frame rate and packet loss taken
        // straight from the engine stats.
        MeetingUserInfo meetingUserInfo = new MeetingUserInfo(
                String.valueOf(stats.uid),
                stats.width,
                stats.height,
                stats.rendererOutputFrameRate,
                stats.packetLossRate);
        listener.onVideoStats(meetingUserInfo);
    }


    @Override
    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
        super.onVideoSizeChanged(uid, width, height, rotation);
        if (isListenerNull()) return;

        AgoraLog.debug("onVideoSizeChanged:" + uid + "|" + width + "|" + height + "|" + rotation);
        listener.onVideoSizeChanged(new VideoSize(String.valueOf(uid), width, height, rotation));
    }

    @Override
    public void onWarning(int warn) {
        super.onWarning(warn);
        AgoraLog.debug("onWarning: " + warn);
        if (isListenerNull()) return;

        // warnings 8 and 16 are not forwarded
        if (warn == 8
                || warn == 16) {
            return;
        }

        // 1031 and 1032 are mapped to the meeting's own warning codes
        int metingWarn = warn;
        if (warn == 1031) {
            metingWarn = 10001;
        } else if (warn == 1032) {
            metingWarn = 10002;
        }

        // The message text keeps the engine's code even when the first argument was remapped:
        // warning 1031 reaches the listener as 10001 with text ending "warnCode = 1031".
        listener.onEngineWarning(metingWarn, "Sdk warn,warnCode = " + warn);
    }

    /**
     * Read only in onJoinChannelSuccess, so it must be set before the join completes.
     */
    void setCreatingRoom(boolean creatingRoom) {
        this.creatingRoom = creatingRoom;
    }

    void setHosting(boolean hosting) {
        this.hosting = hosting;
    }
}
