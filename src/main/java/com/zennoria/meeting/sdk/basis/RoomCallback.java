package com.zennoria.meeting.sdk.basis;

/**
 * Events of the media engine for the room it is in.
 */
public interface RoomCallback {

    void onLogin(boolean success, String msg);

    void onCreateRoom(boolean success, String msg);

    void onJoinRoom(boolean success, String msg);

    void onLeaveRoom(boolean success, String msg);

    void onCloseRoom(boolean success, String msg);

    /**
     * @param routing the audio route, one of the engine-independent route codes
     */
    void onAudioRouteChanged(int routing);

    void onAudioVolumeChanged(AudioVolume[] volumes);

    /**
     * @param fatal whether the engine cannot go on after this error
     */
    void onEngineError(int code, String desc, boolean fatal);

    void onEngineWarning(int code, String desc);

    void onLocalNetworkQuality(int txQuality, int rxQuality);

    void onMicrophoneEnabled(boolean enabled);

    void onRemoteVideoChanged(String userId, int videoState);

    void onVideoSizeChanged(VideoSize videoSize);

    void onVideoStats(MeetingUserInfo meetingUserInfo);
}
