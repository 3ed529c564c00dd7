/*
 * Wraps an Agora RtcEngine behind the BeautyManager interface, adding a signaling manager for room
 * messages and an event handler that receives SDK callbacks. initEngine creates the RtcEngine and
 * release destroys it. Between those two calls, most methods turn string uids into ints, forward
 * to the SDK and report success only when the SDK returns 0. With no engine, engine-facing calls
 * log and return false or do nothing. Encoder settings and channel options live in mutable fields,
 * so each change reapplies the accumulated configuration; channel options reach the SDK only at
 * the next join.
 */
package com.zennoria.meeting.sdk.agora;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.zennoria.meeting.sdk.basis.AudioFrameCallback;
import com.zennoria.meeting.sdk.basis.AudioSessionParams;
import com.zennoria.meeting.sdk.basis.AudioEffects;
import com.zennoria.meeting.sdk.basis.BeautyManager;
import com.zennoria.meeting.sdk.basis.BeautyParams;
import com.zennoria.meeting.sdk.basis.EventListener;
import com.zennoria.meeting.sdk.basis.InitOptions;
import com.zennoria.meeting.sdk.basis.JoinParams;
import com.zennoria.meeting.sdk.basis.SignalingListener;
import com.zennoria.meeting.sdk.basis.VideoConfig;
import com.zennoria.meeting.sdk.basis.VideoStreamType;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.ChannelMediaOptions;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Locale;

/**
 * 视频会议引擎 (声网)
 */
class AgoraMeetingEngine implements BeautyManager {

    private static final String TAG = "c";

    /**
     * Always "0", returned by getLocalUid.
     */
    static final String localUid = String.valueOf(0);
    /**
     * True between setRingPlaying(true) and a later setRingPlaying(false) or release; the change
     * from true to false is what triggers stopping all effects.
     */
    private boolean ringPlaying;

    /**
     * Created lazily by getAudioEffectManager and dropped in release.
     */
    private AudioEffects audioEffectAdapter;

    /**
     * Null before initEngine, after a failed initEngine and after release; the isEngineNull guards
     * test it.
     */
    private RtcEngine rtcEngine;

    /**
     * Reused across initEngine and release cycles rather than recreated.
     */
    private SignalingManager signalingManager = new SignalingManager();

    /**
     * Passed to RtcEngine.create, so SDK callbacks land here; it also holds the publish flag and
     * the video dimensions set by this class.
     */
    private RtcEventHandler rtcEventHandler = new RtcEventHandler();

    /**
     * A single mutable config that starts at 640x480, 15 fps and adaptive orientation.
     * setVideoConfiguration, setFrameRate and assistOrientation each edit one part and resend the
     * whole object, so earlier edits persist.
     */
    private VideoEncoderConfiguration encoderConfig = new VideoEncoderConfiguration(
            new VideoEncoderConfiguration.VideoDimensions(640, 480),
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
            0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);

    /**
     * Sent with every joinChannel. The setDefaultMuteAll methods flip its auto-subscribe flags,
     * and initEngine replaces it with a fresh instance, so those flags must be set after
     * initEngine and before joining.
     */
    private ChannelMediaOptions channelOptions = new ChannelMediaOptions();

    /**
     * Zero until setVideoConfiguration supplies them; while either is not positive, no low-stream
     * parameters are sent.
     */
    private int smallStreamWidth;
    private int smallStreamHeight;

    /**
     * Failure value of parseUid, which callers compare against -1.
     */
    private final int defaultId = -1;

    /**
     * Kept only for getBeautyParams and isEnableBeauty; release resets both fields.
     */
    private BeautyParams beautyParams;

    private boolean beautyEnabled;

    AgoraMeetingEngine() {
    }

    /**
     * Logs the caller's name and returns true when no engine exists, so calls made before init or
     * after release return early.
     */
    private boolean isEngineNull(String method) {
        if (rtcEngine == null) {
            MeetingLogger.d("The Engine is null when call \"" + method + "\"");
            return true;
        }
        return false;
    }

    /**
     * Shared by joinRoom (publishing) and joinRoomSubscribeOnly. True means the SDK accepted the
     * join request; whether the join then succeeds is reported later through the event handler.
     */
    private boolean joinChannelInternal(JoinParams joinParams, boolean enablePublish) {
        if (isEngineNull("joinRoom")) {
            return false;
        }
        // The uid must be an int string; a non-numeric or empty uid makes the join return false.
        int parsedUid = parseUid(joinParams.uid, "joinRoom");
        if (parsedUid == -1) {
            return false;
        }
        // The room id and publish flag are set before joinChannel so both are in place once the
        // join starts.
        signalingManager.setRoomId(joinParams.roomId);
        rtcEventHandler.setPublishEnabled(enablePublish);
        // channelOptions carries the auto-subscribe flags set by setDefaultMuteAllRemoteAudio and
        // setDefaultMuteAllRemoteVideo.
        int ret = rtcEngine.joinChannel(joinParams.token, joinParams.channelName, "",
                parsedUid, channelOptions);
        return ret == 0;
    }

    /**
     * Example: width 320, height 180 and frame rate 15 send
     * {"che.video.lowBitRateStreamParameter":{"width":320,"height":180,"frameRate":15,"bitRate":140}};
     * the low stream always takes the current encoder frame rate.
     */
    private void applySmallStreamParams() {
        MeetingLogger.d("checkAndSetSmallStreamParams:width=" + smallStreamWidth
                + ",height=" + smallStreamHeight
                + ",frameRate=" + encoderConfig.frameRate);
        if (smallStreamWidth <= 0 || smallStreamHeight <= 0) {
            return;
        }
        rtcEngine.setParameters(String.format(Locale.US, "{\"che.video" +
                        ".lowBitRateStreamParameter\":{\"width\":%d,\"height\":%d,\"frameRate\":%d," +
                        "\"bitRate\":140}}",
                smallStreamWidth, smallStreamHeight,
                encoderConfig.frameRate));
    }

    private BeautyOptions buildBeautyOptions() {
        // Returns null when no params were given, and that null goes straight to
        // setBeautyEffectOptions.
        if (beautyParams != null) {
            return new BeautyOptions(
                    beautyParams.lighteningContrastLevel,
                    beautyParams.lighteningLevel,
                    beautyParams.smoothnessLevel,
                    beautyParams.rednessLevel
            );
        }
        return null;
    }

    /**
     * Examples: "1234" gives 1234; "" or null logs "Uid is empty" and gives -1; "12a" prints the
     * stack trace, logs the bad value and gives -1. A literal "-1" also yields -1, so callers
     * reject it like a parse failure.
     */
    private int parseUid(String uidStr, String method) {
        String logMsg = null;
        int returnUid = defaultId;
        if (!TextUtils.isEmpty(uidStr)) {
            try {
                returnUid = Integer.parseInt(uidStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                logMsg = method + ":Uid error. Uid is not a int value,and value = " + uidStr;
            }
        } else {
            logMsg = method + ":Uid error. Uid is empty";
        }
        if (logMsg != null) {
            MeetingLogger.d(logMsg);
        }
        return returnUid;
    }

    /**
     * Notifies the event handler of the leave with the disconnect flag, then releases signaling,
     * before asking the SDK to leave; these two steps run even if leaveChannel then fails.
     */
    private boolean leaveChannelInternal(boolean disconnect) {
        if (isEngineNull("leaveRoom")) {
            return false;
        }
        rtcEventHandler.notifyLeave(disconnect);
        signalingManager.release();
        int ret = rtcEngine.leaveChannel();
        return ret == 0;
    }

    /**
     * @return 编码策略
     */
    private VideoEncoderConfiguration.ORIENTATION_MODE toOrientationMode(int orientation) {
        // Any value other than landscape or portrait, such as ORIENTATION_UNDEFINED, maps to
        // adaptive.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
        } else {
            return VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
        }
    }

    @Override
    public boolean leaveRoom(String url) {
        // The url argument is ignored; leaveRoomAndDisconnect differs only in passing true as the
        // disconnect flag.
        return leaveChannelInternal(false);
    }

    @Override
    public boolean leaveRoomAndDisconnect(String url) {
        return leaveChannelInternal(true);
    }


    @Override
    public void addPublishUrl(String url) {
        if (isEngineNull("addPublishStreamUrl")) {
            return;
        }
        // Passing false turns off transcoding for this publish url.
        rtcEngine.addPublishStreamUrl(url, false);
    }

    @Override
    public void sendRoomMessage(String message) {
        // Goes through signaling only and has no isEngineNull guard.
        signalingManager.sendMessage(message);
    }

    @Override
    public boolean muteRemoteAudio(boolean mute, String uid) {
        if (isEngineNull("muteRemoteAudioStream")) {
            return false;
        }
        // Rejects empty, non-numeric or -1 uids before touching the SDK.
        int parsedUid = parseUid(uid, "muteRemoteAudioStream");
        if (parsedUid == -1) {
            return false;
        }
        int ret = rtcEngine.muteRemoteAudioStream(Integer.valueOf(uid), mute);
        return ret == 0;
    }

    @Override
    public boolean muteRemoteVideo(boolean mute, String uid) {
        if (isEngineNull("muteRemoteVideoStream")) {
            return false;
        }
        int parsedUid = parseUid(uid, "muteRemoteVideoStream");
        if (parsedUid == -1) {
            return false;
        }
        int ret = rtcEngine.muteRemoteVideoStream(parsedUid, mute);
        return ret == 0;
    }


    @Override
    public void configureRoom(int channelProfile, boolean videoEnabled) {
        if (isEngineNull("setMeetingRoomConfig")) {
            return;
        }
        // Profile 0 selects communication; every other value selects live broadcasting.
        if (channelProfile == 0) {
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        } else {
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        }

        // With video, dual stream mode makes senders also produce a low stream, and remote users
        // arrive as the low stream by default; setRemoteVideoStreamType can switch a single user
        // to high.
        if (videoEnabled) {
            rtcEngine.setParameters("{\"che.audio.live_for_comm\":true}");
            rtcEngine.enableVideo();
            rtcEngine.enableDualStreamMode(true);
            rtcEngine.setRemoteDefaultVideoStreamType(
                    Constants.VIDEO_STREAM_LOW);
        } else {
            rtcEngine.disableVideo();
        }
    }

    @Override
    public void renderView(SurfaceView view, String uid, int scalingMode, boolean remote) {
        if (isEngineNull("renderView")) {
            return;
        }
        int parsedUid = parseUid(uid, "renderView");
        if (parsedUid == -1) {
            return;
        }
        // scalingMode 2 fits the whole frame into the view; any other value fills the view and
        // crops.
        int renderMode = scalingMode == 2 ? Constants.RENDER_MODE_FIT :
                Constants.RENDER_MODE_HIDDEN;
        if (remote) {
            rtcEngine.setupRemoteVideo(new VideoCanvas(view, renderMode, parsedUid));
        } else {
            // The local canvas always uses uid 0, although the passed uid must still parse.
            rtcEngine.setupLocalVideo(new VideoCanvas(view, renderMode, 0));
        }
    }

    @Override
    public void closeView(SurfaceView surfaceView, String uid, boolean remote) {
        if (isEngineNull("closeView")) {
            return;
        }
        int parsedUid = parseUid(uid, "closeView");
        if (parsedUid == -1) {
            return;
        }
        if (remote) {
            // A canvas with a null view detaches rendering for that uid.
            rtcEngine.setupRemoteVideo(new VideoCanvas(null, Constants.RENDER_MODE_HIDDEN,
                    parsedUid));
        } else {
            rtcEngine.setupLocalVideo(new VideoCanvas(null, Constants.RENDER_MODE_HIDDEN,
                    parsedUid));
        }
    }

    /**
     * Must run before any engine-facing call. It can run again, since it destroys any previous SDK
     * instance before creating a new one.
     */
    public void initEngine(InitOptions options) {
        try {
            RtcEngine.destroy();
            rtcEngine = RtcEngine.create(options.context, options.appId, rtcEventHandler);
            // logDir is joined without a separator, so it needs a trailing one for the log to land
            // inside that directory.
            rtcEngine.setLogFile(options.logDir + "meeting-agora.log");
            // Volume reports arrive every 300 ms, with smoothing 3 and voice activity detection
            // off.
            rtcEngine.enableAudioVolumeIndication(300, 3, false);
            rtcEngine.enableWebSdkInteroperability(true);
            rtcEngine.enableAudio();
            rtcEngine.setVideoEncoderConfiguration(encoderConfig);
            rtcEngine.setAudioProfile(Constants.AUDIO_PROFILE_DEFAULT, 1);
            rtcEventHandler.setDimensions(encoderConfig.dimensions);
            // Resets the subscribe flags, discarding any setDefaultMuteAll calls made before this
            // init.
            channelOptions = new ChannelMediaOptions();
            if (options.enableSignaling) {
                signalingManager.init(options.context, options.signalingConfig);
            }
        } catch (Exception e) {
            // On any failure the engine is left null, so later calls hit the isEngineNull guards
            // instead of using a half-built engine.
            e.printStackTrace();
            rtcEngine = null;
            MeetingLogger.d("initEngine failed: " + e);
        }
    }

    @Override
    public void registerAudioFrameObserver(AudioFrameCallback frameCallback) {
        if (isEngineNull("registerAudioFrameObserver")) {
            return;
        }
        // Each call wraps the callback in a new observer; captured audio is requested as 16 kHz
        // mono with 1024 samples per callback.
        rtcEngine.registerAudioFrameObserver(new AgoraAudioFrameObserver(frameCallback));
        rtcEngine.setRecordingAudioFrameParameters(16000, 1, 2, 1024);
    }

    @Override
    public void setEventListener(EventListener listener) {
        rtcEventHandler.setEventListener(listener);
    }

    @Override
    public void setSignalingListener(SignalingListener listener) {
        signalingManager.setListener(listener);
    }

    @Override
    public void setVideoConfiguration(VideoConfig config) {
        if (isEngineNull("setVideoConfiguration")) {
            return;
        }
        // Example: a 1280x720 landscape config encodes at 1280x720 with FIXED_LANDSCAPE and keeps
        // the current frame rate, then applies the small stream size if both sides are positive.
        VideoEncoderConfiguration.VideoDimensions videoDimensions =
                new VideoEncoderConfiguration.VideoDimensions(config.getWidth(), config.getHeight());
        encoderConfig.dimensions = videoDimensions;
        encoderConfig.orientationMode = toOrientationMode(config.getOrientation());
        rtcEngine.setVideoEncoderConfiguration(encoderConfig);

        smallStreamWidth = config.getSmallStreamWidth();
        smallStreamHeight = config.getSmallStreamHeight();
        applySmallStreamParams();

        // The event handler receives the same dimensions the encoder now uses.
        rtcEventHandler.setDimensions(videoDimensions);
    }

    @Override
    public void setRemoteVideoStreamType(String uid, VideoStreamType streamType) {
        if (isEngineNull("setRemoteVideoStreamType")) {
            return;
        }
        int parsedUid = parseUid(uid, "setRemoteVideoStreamType");
        if (parsedUid == -1) {
            return;
        }
        // LOW maps to the low stream; HIGH, any other value or null selects high.
        int type = streamType == VideoStreamType.LOW ? Constants.VIDEO_STREAM_LOW :
                Constants.VIDEO_STREAM_HIGH;
        rtcEngine.setRemoteVideoStreamType(parsedUid, type);
    }

    @Override
    public void setBeautyParams(boolean enabled, BeautyParams params) {
        if (isEngineNull("setBeautyParams")) {
            return;
        }
        // State is stored only when an engine exists, so getBeautyParams reflects the last call
        // that reached the SDK.
        this.beautyEnabled = enabled;
        this.beautyParams = params;
        BeautyOptions beautyOptions = buildBeautyOptions();
        rtcEngine.setBeautyEffectOptions(enabled, beautyOptions);
    }

    @Override
    public boolean startAudioSession(AudioSessionParams params) {
        // Touches only the event handler and signaling, needs no RtcEngine and always returns
        // true.
        rtcEventHandler.reset();
        signalingManager.joinSession(params.roomId, params.token);
        return true;
    }

    @Override
    public boolean joinRoom(JoinParams joinParams) {
        // Joins while publishing local media; joinRoomSubscribeOnly takes the same path with
        // publishing off.
        return joinChannelInternal(joinParams, true);
    }

    @Override
    public void adjustUserVolume(String uid, int volume) {
        if (isEngineNull("adjustUserVolume")) {
            return;
        }
        int parsedUid = parseUid(uid, "adjustUserVolume");
        if (parsedUid == -1) {
            return;
        }
        rtcEngine.adjustUserPlaybackSignalVolume(parsedUid, volume);
    }

    @Override
    public void setRemoteRenderMode(String uid, int scalingMode) {
        if (isEngineNull("setRemoteVideoRenderMode")) {
            return;
        }
        int parsedUid = parseUid(uid, "setRemoteVideoStreamType");
        if (parsedUid == -1) {
            return;
        }
        // Same scalingMode mapping as renderView: 2 fits, anything else crops.
        int renderMode = scalingMode == 2 ? Constants.RENDER_MODE_FIT :
                Constants.RENDER_MODE_HIDDEN;
        rtcEngine.setRemoteRenderMode(parsedUid, renderMode, 0);
    }

    @Override
    public boolean joinRoomSubscribeOnly(JoinParams joinParams) {
        return joinChannelInternal(joinParams, false);
    }

    @Override
    public String getLocalUid() {
        return localUid;
    }

    @Override
    public BeautyParams getBeautyParams() {
        return beautyParams;
    }

    @Override
    public boolean switchCamera() {
        if (isEngineNull("switchCamera")) {
            return false;
        }
        int ret = rtcEngine.switchCamera();
        return ret == 0;
    }

    @Override
    public AudioEffects getAudioEffectManager() {
        if (audioEffectAdapter == null) {
            // The adapter is cached until release and keeps wrapping the effect manager of the
            // engine that existed when it was built.
            audioEffectAdapter = new AgoraAudioEffects(rtcEngine.getAudioEffectManager());
        }
        return audioEffectAdapter;
    }

    @Override
    public int getFrameRate() {
        if (encoderConfig != null) {
            // Reports the encoder frame rate, which is 15 unless setFrameRate changed it.
            return encoderConfig.frameRate;
        }
        return 0;
    }

    @Override
    public boolean isEnableBeauty() {
        return beautyEnabled;
    }

    @Override
    public boolean enableLocalAudio(boolean enabled) {
        if (isEngineNull("enableLocalAudio")) {
            return false;
        }
        int ret = rtcEngine.enableLocalAudio(enabled);
        return ret == 0;
    }

    @Override
    public boolean muteLocalAudio(boolean mute) {
        if (isEngineNull("muteLocalAudio")) {
            return false;
        }
        int ret = rtcEngine.muteLocalAudioStream(mute);
        return ret == 0;
    }

    @Override
    public boolean enableLocalVideo(boolean enabled) {
        if (isEngineNull("enableLocalVideo")) {
            return false;
        }
        int ret = rtcEngine.enableLocalVideo(enabled);
        return ret == 0;
    }

    @Override
    public boolean muteLocalVideo(boolean mute) {
        if (isEngineNull("muteLocalVideo")) {
            return false;
        }
        int ret = rtcEngine.muteLocalVideoStream(mute);
        return ret == 0;
    }

    @Override
    public boolean setDefaultMuteAllRemoteAudio(boolean mute) {
        if (isEngineNull("setDefaultMuteAllRemoteAudioStreams")) {
            return false;
        }
        // Only edits channelOptions, so the default applies at the next join, not to a channel
        // already joined; it returns true whenever an engine exists.
        channelOptions.autoSubscribeAudio = !mute;
        return true;
    }

    @Override
    public boolean muteAllRemoteAudio(boolean mute) {
        if (isEngineNull("muteAllRemoteAudioStreams")) {
            return false;
        }
        // Takes effect at once on the current channel, unlike setDefaultMuteAllRemoteAudio.
        int ret = rtcEngine.muteAllRemoteAudioStreams(mute);
        return ret == 0;
    }

    @Override
    public boolean setDefaultMuteAllRemoteVideo(boolean mute) {
        if (isEngineNull("setDefaultMuteAllRemoteVideoStreams")) {
            return false;
        }
        // Deferred like the audio default, applying at the next join.
        channelOptions.autoSubscribeVideo = !mute;
        return true;
    }

    @Override
    public boolean muteAllRemoteVideo(boolean mute) {
        if (isEngineNull("muteAllRemoteVideoStreams")) {
            return false;
        }
        int ret = rtcEngine.muteAllRemoteVideoStreams(mute);
        return ret == 0;
    }

    @Override
    public boolean setDefaultAudioRouteToSpeakerphone(boolean enableSpeaker) {
        if (isEngineNull("setDefaultAudioRouteToSpeakerphone")) {
            return false;
        }
        int ret = rtcEngine.setDefaultAudioRoutetoSpeakerphone(enableSpeaker);
        return ret == 0;
    }

    @Override
    public boolean enableSpeakerphone(boolean enableSpeaker) {
        if (isEngineNull("enableSpeakerphone")) {
            return false;
        }
        int ret = rtcEngine.setEnableSpeakerphone(enableSpeaker);
        return ret == 0;
    }

    @Override
    public void setRingPlaying(boolean playing) {
        // Effects stop only on a change from true to false with an adapter present; e.g. false
        // then false, or true then true, stops nothing.
        if (ringPlaying && !playing && audioEffectAdapter != null) {
            audioEffectAdapter.stopAllEffects();
        }
        ringPlaying = playing;
    }

    @Override
    public void release() {
        // Clears local state first, then nulls the engine before destroying the SDK instance so
        // guarded calls stop reaching it; initEngine must run again before further use.
        ringPlaying = false;
        this.beautyEnabled = false;
        this.beautyParams = null;
        if (audioEffectAdapter != null) {
            audioEffectAdapter.stopAllEffects();
            audioEffectAdapter = null;
        }
        rtcEngine = null;
        RtcEngine.destroy();
        signalingManager.release();
    }

    @Override
    public void setFrameRate(int frameRate) {
        if (isEngineNull("setFrameRate")) {
            return;
        }
        // The low stream parameters are refreshed with the new rate before the main encoder config
        // is resent; e.g. 24 also sets the low stream to 24 when its size is set.
        encoderConfig.frameRate = frameRate;
        applySmallStreamParams();
        rtcEngine.setVideoEncoderConfiguration(encoderConfig);
    }

    @Override
    public void assistOrientation(int orientation) {
        if (isEngineNull("assistOrientation")) {
            return;
        }
        // Only the orientation changes; dimensions and frame rate stay as last set.
        encoderConfig.orientationMode = toOrientationMode(orientation);
        rtcEngine.setVideoEncoderConfiguration(encoderConfig);
    }

    @Override
    public boolean setRoleType(int roleType) {
        if (isEngineNull("setRoleType")) {
            return false;
        }
        // roleType 1 becomes broadcaster; every other value becomes audience.
        int ret = rtcEngine.setClientRole(roleType == 1
                ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE);
        return ret == 0;
    }
}
