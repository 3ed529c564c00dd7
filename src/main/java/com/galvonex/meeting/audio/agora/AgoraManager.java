/*
 * Keeps one process-wide object that owns an Agora RTC engine and a signaling client for the
 * current app id. init must run first, because both clients are built from the context, handler
 * and callback it stores. The getters create the clients lazily and rebuild them when the app id
 * has changed, and setAppId destroys both so the next access rebuilds them. mChannelId and userId
 * hold the current channel and account, which the attribute, message, leave and logout calls read.
 */
package com.galvonex.meeting.audio.agora;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galvonex.logging.Logger;
import com.galvonex.meeting.audio.config.MeetingAudioRegistry;
import com.galvonex.meeting.audio.ui2.AudioSessionManager;
import com.galvonex.utils.DeviceIdHelper;

import io.agora.AgoraAPIOnlySignal;
import io.agora.IAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.RtcEngineEx;

/**
 * Wraps the Agora RTC engine and signaling API used by audio meetings.
 */
public class AgoraManager {

    private static final String TAG = AgoraManager2.class.getSimpleName();

    private Context context;

    private String mChannelId = null;
    private String userId = null;


    private RtcEngine rtcEngine;
    private AgoraAPIOnlySignal signalApi;
    private String appId = "YOUR_AGORA_APP_ID";
    private String lastAppId;

    private IRtcEngineEventHandler engineEventHandler;
    private IAgoraAPI.ICallBack signalCallback;

    private AgoraManager() {
    }

    private static AgoraManager instance = null;

    /**
     * Creates the instance on the first call, checking again under the class lock so two threads
     * cannot both construct it.
     */
    public static AgoraManager getInstance() {
        if (instance == null) {
            synchronized (AgoraManager.class) {
                if (instance == null) {
                    instance = new AgoraManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds an audio-only engine that logs to agora.log in the registry's log directory and
     * reports speaker volumes every 350 ms. Any exception is printed and swallowed, which leaves
     * rtcEngine as it was, possibly null.
     */
    private void initRtcEngine() {
        try {
            rtcEngine = RtcEngineEx.create(context, appId, engineEventHandler);
            rtcEngine.setLogFile(MeetingAudioRegistry.getInstance().getTitleProvider().getLogDir() + "agora.log");
            rtcEngine.disableVideo();
            rtcEngine.enableAudio();
            rtcEngine.enableAudioVolumeIndication(350, 3, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the client only while it exists and was built for the current app id. Otherwise the
     * old client is destroyed, a new one is started with the stored callback, and the RTC engine
     * is rebuilt too, so both share the id recorded in lastAppId.
     */
    private AgoraAPIOnlySignal getSignalApi() {
        if (signalApi != null && TextUtils.equals(lastAppId, appId)) {
            return signalApi;
        }
        if (signalApi != null) {
            signalApi.destroy();
        }
        signalApi = AgoraAPIOnlySignal.getInstance(context, appId);
        signalApi.callbackSet(signalCallback);
        signalApi.start();
        initRtcEngine();
        lastAppId = appId;
        return signalApi;
    }

    private void joinChannelInternal(String channelName) {
        Log.d("AgoraManager", "apiChannelJoin: ");
        getSignalApi().channelJoin(channelName);
        // No token is passed, and the RTC uid comes from AgoraManager2's login uid rather than
        // from userId.
        getRtcEngine().joinChannel(null, channelName, "", AgoraManager2.getInstance().getLoginUid());
    }

    private void leaveChannelInternal(String channelName) {
        Log.d("AgoraManager", "apiChannelLeave: ");
        getSignalApi().channelLeave(channelName);
        getRtcEngine().leaveChannel();
    }

    void init(Context context, IRtcEngineEventHandler handler, IAgoraAPI.ICallBack callBack) {
        this.context = context.getApplicationContext();
        this.engineEventHandler = handler;
        this.signalCallback = callBack;
    }

    protected void onChannelJoined() {

    }

    protected void onChannelLeft() {

    }

    protected void leaveCurrentChannel() {
        // The person_ attribute for this account is removed before leaving. The channel is always
        // cleared, the session dismissed and onChannelLeft called, even when no channel was
        // joined.
        if (getSignalApi() != null && !TextUtils.isEmpty(mChannelId)) {
            getSignalApi().channelDelAttr(mChannelId, "person_" + userId);
            leaveChannelInternal(mChannelId);
        }
        mChannelId = null;
        AudioSessionManager.getInstance().dismiss(true);
        onChannelLeft();
    }

    public RtcEngine getRtcEngine() {
        // Rebuilds when no engine exists or when the app id no longer matches the one the
        // signaling client was last created for.
        if (rtcEngine == null || !TextUtils.equals(lastAppId, appId)) {
            initRtcEngine();
        }
        return rtcEngine;
    }

    protected void channelJoin(String channelId) {
        // Stored before joining so that later attribute, message and leave calls target this
        // channel.
        this.mChannelId = channelId;
        joinChannelInternal(channelId);
        onChannelJoined();
    }

    protected void login(String account, String token) {
        this.userId = account;
        // getSignalApi() is evaluated before the arguments, so lastAppId has already been
        // refreshed for the current app id when it is passed.
        getSignalApi().login(lastAppId, account, token, 0, DeviceIdHelper.getInstance().getDeviceId());
    }

    protected void sendChannelAttr(String name, String value) {
        Logger.d(TAG, "sendChannelAttr: " + name + "|" + value);
        getSignalApi().channelSetAttr(mChannelId, name, value);
    }

    protected void sendChannelMessage(String name, String message) {
        Logger.d(TAG, "sendChannelMsg: " + name + "|" + message);
        getSignalApi().messageChannelSend(mChannelId, name, message);
    }

    protected void logout() {
        if (getSignalApi() != null) {
            // Leaving comes before userId is cleared, because leaveCurrentChannel builds the
            // attribute name from it.
            if (!TextUtils.isEmpty(mChannelId)) {
                leaveCurrentChannel();
            }
            getSignalApi().logout();
        }
        userId = null;
    }

    protected void setSpeakerphoneEnabled(boolean enabled) {
        getRtcEngine().setEnableSpeakerphone(enabled);
    }

    protected void muteLocalAudio(boolean mute) {
        getRtcEngine().muteLocalAudioStream(mute);

    }

    void setAppId(String appId) {
        // An empty id is ignored. Otherwise both clients are destroyed and nulled, so the next
        // getter call rebuilds them with the new id.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        this.appId = appId;
        RtcEngine.destroy();
        rtcEngine = null;
        if (signalApi != null) {
            signalApi.destroy();
            signalApi = null;
        }
    }
}
