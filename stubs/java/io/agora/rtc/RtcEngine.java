// Stand-in for the Agora RTC SDK (io.agora.rtc.RtcEngine, served by no registry). A plain,
// device-free engine: it sends no audio or video and reaches no server, but keeps the engine's
// state (channel, uid, mute, speaker, role) and answers with the callbacks a one-person channel
// gives (join, leave, local audio state, audio route), posted to the main thread as the SDK does.
// While in a channel, a wired headset plugged in or out moves the audio route, as the SDK reports it,
// and with volume indication on, the local user's volume heard by the microphone is reported.
// The registered audio frame observer is kept: the frames of the local user's recorded audio that a
// test hands the engine (recorded) go to it as the SDK hands on what it records.
package io.agora.rtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import io.agora.rtc.models.ChannelMediaOptions;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class RtcEngine {

    private static RtcEngine instance;

    private final Context context;
    private final String appId;
    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Integer> mutedRemoteAudio = new HashSet<>();
    private final Set<Integer> mutedRemoteVideo = new HashSet<>();
    private IAudioEffectManager audioEffectManager;

    private String channel;
    private int uid;
    private boolean audioEnabled = true;
    private boolean videoEnabled;
    private boolean localAudioEnabled = true;
    private boolean localAudioMuted;
    private boolean localVideoEnabled = true;
    private boolean localVideoMuted;
    private boolean allRemoteAudioMuted;
    private boolean allRemoteVideoMuted;
    private boolean speakerphone;
    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private String logFile;
    private String recordingFile;
    private VideoEncoderConfiguration videoEncoderConfiguration;
    private BroadcastReceiver headset;
    private int volumeInterval;
    private AudioRecord microphone;
    private int lastVolume;
    private IAudioFrameObserver audioFrameObserver;
    private int recordingSampleRate = 16000;
    private int recordingChannels = 1;

    protected RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        if (instance == null) {
            instance = new RtcEngineEx(context, appId, handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.listenToHeadset(false);
            instance.channel = null;
            instance = null;
        }
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    IRtcEngineEventHandler handler() {
        return handler == null ? new IRtcEngineEventHandler() { } : handler;
    }

    public int setLogFile(String filePath) {
        this.logFile = filePath;
        return 0;
    }

    public int setParameters(String parameters) {
        return parameters == null ? -2 : 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return -2;
        }
        final int oldRole = clientRole;
        clientRole = role;
        if (channel != null && oldRole != role) {
            post(() -> handler().onClientRoleChanged(oldRole, role));
        }
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int disableAudio() {
        audioEnabled = false;
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    private final java.util.Map<Integer, Integer> userPlaybackVolumes = new java.util.HashMap<>();

    /** Playback volume 0-100 of one remote user's audio, as the SDK's method of the same name. */
    public int adjustUserPlaybackSignalVolume(int uid, int volume) {
        userPlaybackVolumes.put(uid, volume);
        return 0;
    }

    /** Reports volumes every interval ms while in a channel (interval 0 or less turns it off). */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeInterval = interval;
        return 0;
    }

    /**
     * The local user's volume (uid 0, 0-255 from the loudest sample the microphone gave since the
     * last report), while the local audio is sent; reported while it is heard and once as it falls
     * silent.
     */
    private void reportVolume(String joined) {
        if (volumeInterval <= 0 || !joined.equals(channel)) {
            return;
        }
        int volume = 0;
        if (audioEnabled && localAudioEnabled && !localAudioMuted) {
            if (microphone == null) {
                microphone = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT));
                microphone.startRecording();
            }
            short[] samples = new short[16 * volumeInterval];
            int read = microphone.read(samples, 0, samples.length, AudioRecord.READ_NON_BLOCKING);
            for (int i = 0; i < read; i++) {
                volume = Math.max(volume, Math.abs(samples[i]) * 255 / 32768);
            }
        }
        if (volume > 0 || lastVolume > 0) {
            IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
            local.uid = 0;
            local.volume = volume;
            handler().onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[] {local}, volume);
        }
        lastVolume = volume;
        mainHandler.postDelayed(() -> reportVolume(joined), volumeInterval);
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        videoEncoderConfiguration = config;
        return 0;
    }

    public int setRemoteDefaultVideoStreamType(int streamType) {
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    public int setRemoteRenderMode(int uid, int renderMode, int mirrorMode) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int switchCamera() {
        return videoEnabled ? 0 : -1;
    }

    /** Keeps the observer of the raw audio frames (null: none). */
    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        audioFrameObserver = observer;
        return 0;
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        recordingSampleRate = sampleRate;
        recordingChannels = channel;
        return 0;
    }

    /**
     * The microphone recorded the frame (16-bit PCM at the rate and channels of
     * setRecordingAudioFrameParameters): the registered observer gets it, as the SDK hands on each
     * frame it records while in a channel with the local audio on. The stand-in records nothing
     * itself, so a test hands it what the microphone heard. Answers the observer's answer, false
     * when none got it.
     */
    public boolean recorded(byte[] samples) {
        IAudioFrameObserver observer = audioFrameObserver;
        if (observer == null || channel == null || !audioEnabled || !localAudioEnabled) {
            return false;
        }
        return observer.onRecordFrame(samples, samples.length / (2 * recordingChannels), 2, recordingChannels,
                recordingSampleRate);
    }

    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        return url == null || url.isEmpty() ? -2 : 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        return joinChannel(token, channelName, optionalInfo, optionalUid, new ChannelMediaOptions());
    }

    /**
     * Joins the named channel alone: the uid is the one given, or one derived from the channel when
     * 0 is given, and onJoinChannelSuccess follows.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid, ChannelMediaOptions options) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        if (channel != null) {
            return -17;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : ((channelName + appId).hashCode() & 0x7fffffff);
        if (options != null) {
            allRemoteAudioMuted = !options.autoSubscribeAudio;
            allRemoteVideoMuted = !options.autoSubscribeVideo;
        }
        final String joined = channel;
        final int joinedUid = uid;
        post(() -> handler().onJoinChannelSuccess(joined, joinedUid, 0));
        listenToHeadset(true);
        mainHandler.postDelayed(() -> reportVolume(joined), Math.max(volumeInterval, 0));
        return 0;
    }

    /** A headset plugged in routes the audio to it; plugged out, back to the speaker or the earpiece. */
    private void listenToHeadset(boolean listen) {
        Context app = context.getApplicationContext();
        if (listen && headset == null) {
            headset = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    handler().onAudioRouteChanged(intent.getIntExtra("state", 0) == 1 ? Constants.AUDIO_ROUTE_HEADSET
                            : speakerphone ? Constants.AUDIO_ROUTE_SPEAKERPHONE : Constants.AUDIO_ROUTE_EARPIECE);
                }
            };
            app.registerReceiver(headset, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        } else if (!listen && headset != null) {
            try {
                app.unregisterReceiver(headset);
            } catch (IllegalArgumentException gone) {
                // registered with an application that no longer runs (the engine outlived it)
            }
            headset = null;
        }
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        uid = 0;
        listenToHeadset(false);
        if (microphone != null) {
            microphone.release();
            microphone = null;
        }
        lastVolume = 0;
        recordingFile = null;
        mutedRemoteAudio.clear();
        mutedRemoteVideo.clear();
        post(() -> handler().onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        final int state = enabled ? Constants.LOCAL_AUDIO_STREAM_STATE_ENCODING : Constants.LOCAL_AUDIO_STREAM_STATE_STOPPED;
        post(() -> handler().onLocalAudioStateChanged(state, 0));
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteAudio.add(uid);
        } else {
            mutedRemoteAudio.remove(uid);
        }
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteVideo.add(uid);
        } else {
            mutedRemoteVideo.remove(uid);
        }
        return 0;
    }

    /** Whether the video of the remote uid is muted (what the app last told the engine). */
    public boolean isRemoteVideoMuted(int uid) {
        return mutedRemoteVideo.contains(uid);
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        allRemoteVideoMuted = muted;
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return 0;
    }

    /**
     * Switches between speaker and earpiece and reports the new route.
     */
    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        final int route = enabled ? Constants.AUDIO_ROUTE_SPEAKERPHONE : Constants.AUDIO_ROUTE_EARPIECE;
        post(() -> handler().onAudioRouteChanged(route));
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    /**
     * Starts recording the channel's audio into filePath. Nothing is captured here, so the file is
     * created and stays empty.
     */
    public int startAudioRecording(String filePath, int quality) {
        if (filePath == null || filePath.isEmpty()) {
            return -2;
        }
        File file = new File(filePath);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return -1;
            }
            if (!file.exists() && !file.createNewFile()) {
                return -1;
            }
        } catch (IOException e) {
            return -1;
        }
        recordingFile = filePath;
        return 0;
    }

    public int stopAudioRecording() {
        recordingFile = null;
        return 0;
    }

    public synchronized IAudioEffectManager getAudioEffectManager() {
        if (audioEffectManager == null) {
            audioEffectManager = new IAudioEffectManager(this);
        }
        return audioEffectManager;
    }

    public String getCallId() {
        return channel == null ? null : channel + ":" + uid;
    }
}
