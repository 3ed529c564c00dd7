package com.zennoria.meeting.sdk.basis;

import android.view.SurfaceView;

/**
 * A media engine for a meeting room: the channel, the local and remote audio and video, the
 * signaling channel and the sound effects. Users are named by their media uid as text.
 * <p>
 * The default methods are the names the meeting screens use for the same operations.
 */
public interface MeetingEngine {

    /**
     * Creates the engine's native side; the other calls do nothing before this.
     */
    void initEngine(InitOptions options);

    /**
     * @param channelProfile 0 for a call among equals, any other value for a live broadcast
     */
    void configureRoom(int channelProfile, boolean videoEnabled);

    boolean joinRoom(JoinParams joinParams);

    /**
     * Joins without publishing the local streams.
     */
    boolean joinRoomSubscribeOnly(JoinParams joinParams);

    boolean leaveRoom(String url);

    /**
     * Leaves and closes the room's session.
     */
    boolean leaveRoomAndDisconnect(String url);

    boolean startAudioSession(AudioSessionParams params);

    void addPublishUrl(String url);

    void sendRoomMessage(String message);

    /**
     * @param roleType 1 broadcaster, any other value audience
     */
    boolean setRoleType(int roleType);

    String getLocalUid();

    /**
     * @param scalingMode 2 fits the whole frame, any other value fills the view
     */
    void renderView(SurfaceView view, String uid, int scalingMode, boolean remote);

    void closeView(SurfaceView surfaceView, String uid, boolean remote);

    void setRemoteRenderMode(String uid, int scalingMode);

    void setVideoConfiguration(VideoConfig config);

    /**
     * @param orientation a {@link android.content.res.Configuration} orientation
     */
    void assistOrientation(int orientation);

    void setRemoteVideoStreamType(String uid, VideoStreamType streamType);

    boolean switchCamera();

    boolean enableLocalAudio(boolean enabled);

    boolean muteLocalAudio(boolean mute);

    boolean enableLocalVideo(boolean enabled);

    boolean muteLocalVideo(boolean mute);

    boolean muteRemoteAudio(boolean mute, String uid);

    boolean muteRemoteVideo(boolean mute, String uid);

    boolean muteAllRemoteAudio(boolean mute);

    boolean muteAllRemoteVideo(boolean mute);

    /**
     * Applies from the next join.
     */
    boolean setDefaultMuteAllRemoteAudio(boolean mute);

    /**
     * Applies from the next join.
     */
    boolean setDefaultMuteAllRemoteVideo(boolean mute);

    boolean setDefaultAudioRouteToSpeakerphone(boolean enableSpeaker);

    boolean enableSpeakerphone(boolean enableSpeaker);

    AudioEffects getAudioEffectManager();

    void registerAudioFrameObserver(AudioFrameCallback frameCallback);

    void setEventListener(EventListener listener);

    void setSignalingListener(SignalingListener listener);

    /** Playback volume (0-100) of one remote user. */
    void adjustUserVolume(String uid, int volume);

    void release();

    default void setProfile(int channelProfile, boolean videoEnabled) {
        configureRoom(channelProfile, videoEnabled);
    }

    default boolean leaveChannel(String url) {
        return leaveRoom(url);
    }

    default boolean endChannel(String url) {
        return leaveRoomAndDisconnect(url);
    }

    default boolean setClientRole(int roleType) {
        return setRoleType(roleType);
    }

    default String getCurrentUid() {
        return getLocalUid();
    }

    default boolean enableAudio(boolean enabled) {
        return enableLocalAudio(enabled);
    }

    default boolean muteAudio(boolean mute) {
        return muteLocalAudio(mute);
    }

    default boolean enableVideo(boolean enabled) {
        return enableLocalVideo(enabled);
    }

    default boolean muteVideo(boolean mute) {
        return muteLocalVideo(mute);
    }

    default boolean setAudioEnabled(boolean enabled) {
        return enableLocalAudio(enabled);
    }

    default boolean setVideoEnabled(boolean enabled) {
        return enableLocalVideo(enabled);
    }

    default boolean setDefaultSpeakerphone(boolean enableSpeaker) {
        return setDefaultAudioRouteToSpeakerphone(enableSpeaker);
    }

    default boolean setEnableSpeakerphone(boolean enableSpeaker) {
        return enableSpeakerphone(enableSpeaker);
    }

    default void setOrientation(int orientation) {
        assistOrientation(orientation);
    }

    default void setRemoteStreamType(String uid, VideoStreamType streamType) {
        setRemoteVideoStreamType(uid, streamType);
    }

    default void renderVideo(SurfaceView view, String uid, int scalingMode, boolean remote) {
        renderView(view, uid, scalingMode, remote);
    }

    default void setupVideoView(SurfaceView view, String uid, int scalingMode, boolean remote) {
        renderView(view, uid, scalingMode, remote);
    }

    default void releaseVideo(SurfaceView view, String uid, boolean remote) {
        closeView(view, uid, remote);
    }

    default void resetVideoView(SurfaceView view, String uid, boolean remote) {
        closeView(view, uid, remote);
    }

    /**
     * Shows the user's video in {@code view}, or stops showing it when {@code view} is null.
     */
    default void setupRemoteVideo(SurfaceView view, String uid, boolean remote) {
        if (view == null) {
            closeView(null, uid, remote);
        } else {
            renderView(view, uid, 1, remote);
        }
    }

    default void setupRemoteVideo(SurfaceView view, String uid, int scalingMode, boolean remote) {
        renderView(view, uid, scalingMode, remote);
    }

    /**
     * Shows the user's video in {@code view} while the user is online and broadcasts
     * (roleType 1), else stops showing it.
     */
    default void bind(SurfaceView view, String uid, int roleType, boolean online) {
        boolean remote = !android.text.TextUtils.equals(uid, getLocalUid());
        if (online && roleType == 1) {
            renderView(view, uid, 1, remote);
        } else {
            closeView(view, uid, remote);
        }
    }

    default void setVolume(String uid, int volume) {
        adjustUserVolume(uid, volume);
    }

    default AudioEffects getEffectPlayer() {
        return getAudioEffectManager();
    }

    default void sendMessage(String message) {
        sendRoomMessage(message);
    }

    default void setRecordFrameListener(RecordFrameListener listener) {
        registerAudioFrameObserver(listener);
    }

    /**
     * Hands the room's text messages to {@code listener}.
     */
    default void setMessageListener(final MessageListener listener) {
        setSignalingListener(new SignalingListener() {
            @Override
            public void onReceiveMessage(String message) {
                listener.onMessageReceived(message);
            }

            @Override
            public void onRtmResult(boolean failed, String msg) {
                listener.onShowTip(failed, msg);
            }
        });
    }
}
