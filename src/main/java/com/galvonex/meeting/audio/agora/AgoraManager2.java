/*
 * Wraps the Agora voice engine and signaling callbacks in a process-wide singleton that tracks one
 * voice meeting. It keeps the login, channel connection, local mute, speaker and hand-up state,
 * and the sets of other participants who are muted or have raised hands. Engine and signaling
 * events update this shared state and are republished on the event bus as AudioEvent, CallEvent,
 * MeetingRequest, AudioParticipant and AudioMessage objects. Local changes reach other
 * participants as channel attributes keyed person_<account> or meeting_<channelId>, or as channel
 * messages, and only while the channel is connected. The expected order is setVoiceGroup, login,
 * then channelJoin; leaveChannel stops the heartbeat and clears meeting state but keeps the login.
 */
package com.galvonex.meeting.audio.agora;

import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.melvenix.android.util.EventBusHelper;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.context.AppContextHolder;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.audio.config.MeetingAudioRegistry;
import com.galvonex.meeting.audio.model2.AudioEvent;
import com.galvonex.meeting.audio.model2.AudioMessage;
import com.galvonex.meeting.audio.model2.AudioParticipant;
import com.galvonex.meeting.audio.model2.CallEvent;
import com.galvonex.meeting.audio.model2.ConnectionState;
import com.galvonex.meeting.audio.model2.EmptyAudioMessage;
import com.galvonex.meeting.audio.model2.MeetingRequest;
import com.galvonex.meeting.audio.recording.RecordFileStore;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui2.AudioSessionManager;

import io.agora.NativeAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.IRtcEngineEventHandlerEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 声网语音业务逻辑封装
 */
public class AgoraManager2 {

    private static final String TAG = "b";
    private static volatile AgoraManager2 instance;

    /**
     * Sends a heartbeat every five seconds while in a channel; it is replaced on each join and set
     * to null on leave.
     */
    private Timer heartbeatTimer;

    /**
     * The current meeting. It is set by setVoiceGroup before joining and cleared by resetState, so
     * readers go through getCreator and getChannelId, which handle null.
     */
    private XVoiceGroup voiceGroup;

    private String account = ""; // 登录的account
    private int loginUid = 0; // 登录返回的agora id
    private boolean speakerOn = false; // 扬声器是否打开
    private boolean muted = true; // 本地麦克风是否静音
    private boolean handUp = false; // 是否举手
    private boolean hostMode = false; // 是否主持人模式？ 全体静音 or 主持人讲话
    private boolean loggedIn = false; // 是否登录成功
    private boolean channelConnected = false; // 频道是否连接成功

    /**
     * The last speaker state reported by the audio route. It is used to post a ConnectionState
     * only on the change away from speaker. resetState does not clear it.
     */
    private boolean audioRouteSpeaker = false;

    /**
     * Maps the engine uids of other participants to their accounts. It is filled by the signaling
     * user list and the join and leave callbacks, and engine callbacks read it to name speakers.
     */
    private HashMap<Integer, String> uidToAccount = new HashMap<>(); // agora id = account
    private final Vector<String> handUpAccounts = new Vector<>(); // 举手的人account
    private final Vector<String> mutedAccounts = new Vector<>(); // 禁麦的人account
    /**
     * Reused buffer for volume reports; a copy is posted each time, so subscribers are not
     * affected when it is cleared later.
     */
    private ArrayList<AudioEvent.ErrorResult> volumeList = new ArrayList<>();

    /**
     * Holds quit messages that are waiting for a send result, keyed by message id; an entry is
     * removed on either success or error.
     */
    private ArrayMap<String, AudioMessage> pendingMessages = new ArrayMap<>();

    /**
     * Engine callbacks; they translate engine uids to accounts through uidToAccount and post the
     * results on the event bus.
     */
    private IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandlerEx() {

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {

            if (speakers == null) {
                return;
            }

            // Entries are collected until the first zero volume, and unmapped uids other than 0
            // are skipped. Example: volumes 40 (uid 7, mapped), 12 (uid 0) and 0 (uid 9) give two
            // entries, the second under the own account.
            volumeList.clear();
            for (AudioVolumeInfo speaker : speakers) {
                if (speaker.volume <= 0) {
                    break; // 返回列表根据音量降序排列
                } else if (uidToAccount.containsKey(speaker.uid)) { // 他人
                    volumeList.add(new AudioEvent.ErrorResult(uidToAccount.get(speaker.uid), speaker.volume));
                } else if (speaker.uid == 0) { // 自己
                    volumeList.add(new AudioEvent.ErrorResult(getAccount(), speaker.volume));
                }
            }
            EventBusHelper.post(new AudioEvent(1, new ArrayList<AudioEvent.ErrorResult>(volumeList)));
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);

            ConnectionState state;
            Logger.debug(TAG, "onAudioRouteChanged: " + routing);
            // Routes 0, 2 and 5 count as speaker and always post. Any other route posts false only
            // if the last state was speaker, so repeated non-speaker routes post nothing.
            if (routing == 0 || routing == 2 || routing == 5) { //扬声器
                audioRouteSpeaker = true;
                state = new ConnectionState(audioRouteSpeaker);
                EventBusHelper.post(state);
            } else if (audioRouteSpeaker) {
                audioRouteSpeaker = false;
                state = new ConnectionState(audioRouteSpeaker);
                EventBusHelper.post(state);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            log("onJoinChannelSuccess");

            // Only the meeting creator starts recording, and only when file actions are enabled;
            // voiceGroup must already be set at this point. A failed start posts
            // EmptyAudioMessage.
            if (Me.get().isCurrentMe(voiceGroup.callCreator)
                    && MeetingAudioRegistry.getInstance().getFileActions().isEnable()) {
                if (!RecordFileStore.startRecording(AgoraManager.getInstance().getRtcEngine(), voiceGroup.channelId, voiceGroup.title, voiceGroup.createTime)) {
                    EventBusHelper.post(new EmptyAudioMessage());
                }
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // Only the local user's quality (uid 0) is posted, and the receive quality is the
            // value sent.
            if (uid == 0) {
                EventBusHelper.post(new AudioEvent(0, rxQuality));
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            // If the uid is not yet mapped, the callback thread waits one second, once, to let the
            // user list arrive. If the uid is still unmapped after that, the event is dropped.
            if (!uidToAccount.containsKey(uid)) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (uidToAccount.containsKey(uid)) {
                String account = uidToAccount.get(uid);
                if (muted) {
                    addMutedAccount(account);
                } else {
                    removeMutedAccount(account);
                }
                EventBusHelper.post(new AudioEvent(2, new AudioEvent.PermissionResult(account, muted)));
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            log("onRejoinChannelSuccess");
        }

    };

    /**
     * Signaling callbacks; they drive the login and channel state, keep the participant maps, and
     * apply attribute and message updates.
     */
    private NativeAgoraAPI.CallBack signalCallback = new NativeAgoraAPI.CallBack() {
        @Override
        public void onLoginSuccess(int uid, int fd) {
            log("login success:" + uid);
            // The uid is stored here so heartbeats can send it.
            loginUid = uid;
            setLoggedIn(true);
            EventBusHelper.post(new CallEvent(1, fd));
        }

        @Override
        public void onLog(String txt) {

        }

        @Override
        public void onLoginFailed(int ecode) {
            log("login failed " + ecode);
            setLoggedIn(false);
            setChannelConnected(false);
            EventBusHelper.post(new CallEvent(-1, 0, ecode));

        }

        @Override
        public void onLogout(int ecode) {
            log("onlogout" + ecode);

            loginUid = 0;
            setLoggedIn(false);
            setChannelConnected(false);

            // Error code 102 skips leaveChannel. Every other code leaves the channel and clears
            // meeting state before CallEvent 0 is posted.
            if (102 != ecode) {
                leaveChannel();
            }

            EventBusHelper.post(new CallEvent(0, 0, ecode));
        }

        @Override
        public void onChannelJoined(String channelID) {
            log("onChannelJoined " + channelID);
            setChannelConnected(true);
            // The heartbeat starts only once signaling confirms the join.
            startHeartbeat();
            // Everyone except the creator starts muted, unless the group is single-type; the
            // creator starts unmuted. setMute also publishes mute status 3 or 4.
            setMute(!Me.get().isCurrentMe(getCreator())
                    && (voiceGroup == null || !voiceGroup.isSingleType()));
            // Reapplies the stored speaker flag to the engine for the new channel.
            setSpeakerOn(isSpeakerOn());
            // Non-creators republish their hand state: status 2 if the hand is raised, otherwise
            // the mute status.
            if (!Me.get().isCurrentMe(getCreator())) {
                setHandUp(isHandUp());
            }
            EventBusHelper.post(new MeetingRequest(0, getAccount()));
        }

        @Override
        public void onChannelJoinFailed(String channelID, int ecode) {
            // Retries the join at once with the current channel id. An empty id makes channelJoin
            // return without retrying.
            channelJoin(getChannelId());
            EventBusHelper.post(new MeetingRequest(-1, getAccount()));
        }

        @Override
        public void onChannelLeaved(String channelID, int ecode) {
            log("onChannelLeaved " + ecode);
            setChannelConnected(false);
            EventBusHelper.post(new MeetingRequest(1, getAccount()));
        }

        @Override
        public void onChannelUserList(String[] accounts, int[] uids) {
            // Null or mismatched arrays are ignored. Otherwise the whole map is replaced, pairing
            // accounts[i] with uids[i].
            if (accounts == null || uids == null || accounts.length != uids.length) {
                return;
            }
            log("onChannelUserList size:" + accounts.length);
            uidToAccount.clear();
            for (int i = 0; i < uids.length; i++) {
                uidToAccount.put(uids[i], accounts[i]);
            }
            EventBusHelper.post(new MeetingRequest(getOnlineAccounts()));
        }

        @Override
        public void onChannelUserJoined(String account, int uid) {
            log("onChannelUserJoined " + account);
            uidToAccount.put(uid, account);
            EventBusHelper.post(new MeetingRequest(3, account));
        }

        @Override
        public void onChannelUserLeaved(String account, int uid) {
            log("onChannelUserLeaved " + account);
            // The leaving user's hand-up entry is removed, but their muted entry is kept.
            uidToAccount.remove(uid);
            removeHandUpAccount(account);
            EventBusHelper.post(new MeetingRequest(4, account));
        }

        @Override
        public void onChannelAttrUpdated(String channelID, String key, String value, String type) {
            log("onChannelAttrUpdated:" + type + " " + key + ":" + value);

            // 切换频道后，收到的老频道消息需要丢弃
            if (!getChannelId().equalsIgnoreCase(channelID)) {
                return;
            }
            AudioParticipant participant = new AudioParticipant(key, value);
            // 删除属性命令
            if (AudioParticipant.isDeleteCommand(type)) {
                // A delete command only lowers the hand of the person named in the key, whatever
                // the attribute type.
                removeHandUpAccount(participant.getPersonId());
                return;
            }

            if (participant.getType() == 0) { // 人员属性
                handleAttributeUpdate(participant);
            } else if (participant.getType() == 1) { // 会议属性
                handleMeetingTypeChange(participant);
            }
        }

        @Override
        public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
            log("onMessageChannelReceive:" + msg);

            // 切换频道后，收到的老频道消息需要丢弃
            if (!getChannelId().equalsIgnoreCase(channelID)) {
                return;
            }
            handleMessage(msg, account);
        }

        @Override
        public void onMessageSendSuccess(String messageId) {
            // A quit message leaves the channel whether delivery succeeded or failed. Other ids
            // are only dropped from the map.
            AudioMessage audioMessage = pendingMessages.remove(messageId);
            if (audioMessage != null && "quit".equals(audioMessage.getContent())) {
                leaveChannel();
            }
        }

        @Override
        public void onMessageSendError(String messageId, int err) {
            AudioMessage audioMessage = pendingMessages.remove(messageId);
            if (audioMessage != null && "quit".equals(audioMessage.getContent())) {
                leaveChannel();
            }
        }

        @Override
        public void onReconnecting(int nretry) {
            log("onReconnecting nretry:" + nretry);
            // Only the first retry of a reconnect sequence posts CallEvent 2, so the UI is told
            // once.
            if (nretry == 1) {
                EventBusHelper.post(new CallEvent(2));
            }
        }

        @Override
        public void onReconnected(int fd) {
            log("onReconnected fd:" + fd);
            // After signaling reconnects, the channel is rejoined. onChannelJoined then restarts
            // the heartbeat and republishes the local state.
            channelJoin(getChannelId());
        }
    };

    /**
     * 更新参与者状态
     */
    private void handleAttributeUpdate(AudioParticipant participant) {

        // Status 2 marks the person as both hand-up and muted. Any other status lowers their hand;
        // then 3 and 4 add or remove the mute. Statuses 0 and 1 act only in host mode, and only on
        // the local user.
        int status = participant.getPersonInfo().getPersonStatus();

        boolean localMute = false;
        if (2 == status) { // 举手
            addHandUpAccount(participant.getPersonId());
            addMutedAccount(participant.getPersonId());
        } else {
            removeHandUpAccount(participant.getPersonId());

            if (3 == status) { // 静音
                addMutedAccount(participant.getPersonId());
            } else if (4 == status) { // 取消静音
                removeMutedAccount(participant.getPersonId());
            } else if (status == 0) { // 允许发言
                // A status 0 or 1 for someone else, or outside host mode, returns without posting
                // the participant.
                if (!hostMode || !Me.get().isCurrentMe(participant.getPersonId())) {
                    return;
                }
                // The hand is lowered locally without publishing, and setMute then publishes the
                // new mute status. Example: status 1 for me in host mode ends with handUp false,
                // muted true and status 3 sent.
                updateHandUp(false, false);
                setMute(localMute);
            } else if (1 == status) { // 禁止发言
                if (!hostMode || !Me.get().isCurrentMe(participant.getPersonId())) {
                    return;
                }
                updateHandUp(false, false);
                localMute = true;
                setMute(localMute);
            }
        }
        // Reached for statuses 2, 3 and 4, for unknown values, and for status 0 or 1 once applied
        // locally.
        EventBusHelper.post(participant);
    }

    /**
     * 更新会议模式
     */
    private void handleMeetingTypeChange(AudioParticipant participant) {
        // Free mode clears every raised hand, on the creator's side too.
        if (participant.getMeetingInfo().getMeetingType() == 0) { // 自由模式
            handUpAccounts.clear();
        }

        boolean localMute;

        // Meeting attributes never change the creator's local mute or hostMode.
        if (!Me.get().isCurrentMe(getCreator())) {
            if (2 == participant.getMeetingInfo().getMeetingType()) { // 主持人模式
                localMute = true;
                hostMode = true;
                setMute(localMute);
            } else if (participant.getMeetingInfo().getMeetingType() == 0) {
                localMute = false;
                hostMode = false;
                // Leaving host mode unmutes only a participant who is muted with a raised hand,
                // lowering the hand without publishing it. Other muted participants stay muted.
                if (isMuted() && isHandUp()) {
                    updateHandUp(false, false);
                    setMute(localMute);
                }
            }
        }
        EventBusHelper.post(participant);
    }

    /**
     * Uses double-checked locking on the volatile instance. The first call also initialises
     * AgoraManager with both callback sets, through the constructor.
     */
    public static AgoraManager2 getInstance() {
        if (instance == null) {
            synchronized (AgoraManager2.class) {
                if (instance == null) {
                    instance = new AgoraManager2();
                }
            }
        }
        return instance;
    }

    private AgoraManager2() {
        AgoraManager.getInstance().init(AppContextHolder.getApplication(), rtcEventHandler, signalCallback);
    }

    /**
     * Reads the state without creating the singleton, so it returns false before first use.
     */
    public static boolean isChannelConnectedStatic() {
        return instance == null ? false : instance.isChannelConnected();
    }

    /**
     * Logs out only if the singleton already exists; it never creates one.
     */
    public static void logoutIfActive() {
        if (instance != null) {
            instance.logout();
        }
    }

    private void startHeartbeat() {
        // Cancels any earlier timer first, so a rejoin does not leave two timers running.
        stopHeartbeat();
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Errors, such as voiceGroup having been cleared, are caught and printed, so one
                // failure does not end the timer thread.
                try {
                    AudioSessionHelper.sendHeartbeat(voiceGroup.channelId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000L, 5000L);
    }

    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * Clears meeting state only. account, loginUid, loggedIn, audioRouteSpeaker and
     * pendingMessages keep their values.
     */
    private void resetState() {
        speakerOn = false;
        muted = true;
        handUp = false;
        hostMode = false;
        channelConnected = false;
        voiceGroup = null;
        mutedAccounts.clear();
        handUpAccounts.clear();
        uidToAccount.clear();
    }

    public void setVoiceGroup(XVoiceGroup voiceGroup) {
        this.voiceGroup = voiceGroup;
    }

    /**
     * Only the creator, matched case-insensitively, publishes this. muted true writes status 0 and
     * false writes status 1, under the key person_<uId>, with the creator's account in the status
     * body.
     */
    public void sendAccountMute(String uId, boolean muted) {
        if (getAccount().equalsIgnoreCase(getCreator())) {
            AudioParticipant.PersonStatus personStatus = new AudioParticipant.PersonStatus(getAccount(),
                    !muted ? 1 : 0);
            setChannelAttr("person_" + uId, personStatus.toJson());
        }
    }

    /**
     * Sets the flag. When needSend is true, it also publishes status 2 for a raised hand, or the
     * mute status 3 or 4 for a lowered hand.
     */
    private void updateHandUp(boolean handUp, boolean needSend) {
        this.handUp = handUp;
        if (needSend) {
            // 举手则发送举手状态，放下则发送mute状态
            if (this.handUp) {
                sendHandUpState();
            } else {
                sendMuteState();
            }
        }
    }

    /**
     * 发送麦克风禁言状态
     */
    private void sendMuteState() {
        // Muted publishes 3 and unmuted publishes 4, under the own person_ key.
        AudioParticipant.PersonStatus personStatus = new AudioParticipant.PersonStatus(getAccount(),
                muted ? 3 : 4);
        setChannelAttr("person_" + getAccount(), personStatus.toJson());
    }

    private void sendHandUpState() {
        // Nothing is sent when the hand is down.
        if (handUp) {
            AudioParticipant.PersonStatus personStatus = new AudioParticipant.PersonStatus(getAccount(), 2);
            setChannelAttr("person_" + getAccount(), personStatus.toJson());
        }
    }

    public int getLoginUid() {
        return loginUid;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isHandUp() {
        return handUp;
    }

    public void leaveChannel() {
        // The steps run in this order: leave the engine channel, stop the heartbeat, clear state,
        // then dismiss the audio session UI. resetState sets voiceGroup to null, so callers that
        // need the creator read it first.
        AgoraManager.getInstance().leaveCurrentChannel();
        stopHeartbeat();
        resetState();
        AudioSessionManager.getInstance().dismiss(true);
    }

    public void sendQuitMessage() {
        // The message is tracked before sending so the send callbacks can match it and leave the
        // channel. When the channel is not connected, nothing is sent, the entry stays pending,
        // and this path does not leave.
        AudioMessage quitMessage = AudioSessionHelper.createQuitMessage(getCreator());
        pendingMessages.put(quitMessage.getId(), quitMessage);
        sendMessage(quitMessage.getId(), quitMessage.toJson());
    }

    //被动结束会议使用
    public void quitAndNotify() {
        // The creator is read before leaveChannel clears voiceGroup; otherwise getCreator would
        // return an empty string for the posted quit message.
        final String createBy = getCreator();
        leaveChannel();
        EventBusHelper.post(AudioSessionHelper.createQuitMessage(createBy));
    }

    private void sendMessage(String messageId, String messageBody) {
        // The message is dropped without notice while the channel is not connected.
        if (isChannelConnected()) {
            AgoraManager.getInstance().sendChannelMessage(messageBody, messageId);
        }
    }

    private void handleMessage(String messageBody, String account) {
        // A quit from the creator leaves the channel before the message is posted, so subscribers
        // see cleared state when it arrives.
        AudioMessage audioMessage = AudioMessage.fromJson2(messageBody);
        if (audioMessage.isQuitBy(getCreator())) {
            leaveChannel();
        }
        EventBusHelper.post(audioMessage);
    }

    private void setChannelAttr(String key, String value) {
        // The attribute is dropped without notice while the channel is not connected.
        if (isChannelConnected()) {
            AgoraManager.getInstance().sendChannelAttr(key, value);
        }
    }

    private void log(String msg) {
        // Every entry is tagged AgoraManager and prefixed with whether it runs on the main thread.
        Logger.info("AgoraManager", "isMainThread:" + (Thread.currentThread() == Looper.getMainLooper().getThread()) + "\n" + msg);
    }

    public final String getCreator() {
        return voiceGroup == null ? "" : voiceGroup.callCreator;
    }

    public final String getAccount() {
        return account;
    }

    public final String getChannelId() {
        // Returns an empty string rather than null, so the channel id comparisons in the callbacks
        // need no null check on this side.
        return voiceGroup == null || TextUtils.isEmpty(voiceGroup.channelId) ? "" : voiceGroup.channelId;
    }

    /**
     * 获取当前在线参会人account列表
     */
    public ArrayList<String> getOnlineAccounts() {
        // Returns a snapshot of the accounts mapped to uids; later changes to the map do not
        // affect it.
        return new ArrayList<String>(uidToAccount.values());
    }

    public boolean isHostMode() {
        return hostMode;
    }

    public boolean isChannelConnected() {
        return channelConnected;
    }

    private void setChannelConnected(boolean conntected) {
        channelConnected = conntected;
    }

    public boolean isLogin() {
        return loggedIn;
    }

    private void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    private void addMutedAccount(String uId) {
        // The lock makes the check and the add a single step, so each account is stored at most
        // once.
        synchronized (mutedAccounts) {
            if (!mutedAccounts.contains(uId)) {
                mutedAccounts.add(uId);
            }
        }
    }

    private void removeMutedAccount(String uId) {
        mutedAccounts.remove(uId);
    }

    private void addHandUpAccount(String uId) {
        // The same rule applies as for muted accounts: each account is stored at most once.
        synchronized (handUpAccounts) {
            if (!handUpAccounts.contains(uId)) {
                handUpAccounts.add(uId);
            }
        }
    }

    private void removeHandUpAccount(String uId) {
        handUpAccounts.remove(uId);
    }

    public void channelJoin(String channel) {

        // Null or empty channel ids are ignored.
        if (TextUtils.isEmpty(channel)) {
            return;
        }

        AgoraManager.getInstance().channelJoin(channel);
    }

    public void login(String uId, String token) {
        // The account is stored before the engine login; loginUid arrives later, in
        // onLoginSuccess.
        account = uId;
        AgoraManager.getInstance().login(uId, token);
    }

    public void logout() {
        AgoraManager.getInstance().logout();
        // Only the account is cleared here; loginUid and loggedIn change in onLogout.
        account = "";
    }

    public void setAppId2(String appId) {
        AgoraManager.getInstance().setAppId(appId);
    }

    public boolean isAccountMuted(String account) {
        // The own account, matched exactly, uses the local flag; other accounts are looked up in
        // mutedAccounts.
        if (this.account.equals(account)) {
            return muted;
        }
        return mutedAccounts.contains(account);
    }

    public boolean isAccountHandUp(String account) {
        // The own account uses the local hand flag; other accounts are looked up in
        // handUpAccounts.
        if (this.account.equals(account)) {
            return handUp;
        }
        return handUpAccounts.contains(account);
    }

    public boolean isAccountOnline(String account) {
        // An account counts as online when some uid from the signaling user list maps to it.
        return uidToAccount.containsValue(account);
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
        AgoraManager.getInstance().setSpeakerphoneEnabled(speakerOn);
    }

    public void setHandUp(boolean handUp) {
        updateHandUp(handUp, true);
    }

    /**
     * 设置会议模式
     */
    public void setHostMode(boolean mode) {
        // The local flag changes for any caller. Only the creator publishes the meeting type, 2
        // for host mode and 0 for free mode, under meeting_<channelId>.
        hostMode = mode;
        if (getAccount().equalsIgnoreCase(getCreator())) {
            AudioParticipant.MeetingInfo meeting = new AudioParticipant.MeetingInfo(getAccount(),
                    mode ? 2 : 0);
            setChannelAttr("meeting_" + getChannelId(), meeting.toJson());

            if (mode) { // 发送静音消息给会议参与人
                // Host mode also broadcasts a disablemic message; its random id is not tracked in
                // pendingMessages.
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", "0");
                    json.put("content", "disablemic");
                    json.put("createtime", System.currentTimeMillis());
                    json.put("createby", getCreator());
                    sendMessage(UUID.randomUUID().toString(), json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setMute(boolean mm) {
        // Sets the flag, mutes or unmutes the engine microphone, then publishes status 3 or 4 when
        // connected.
        muted = mm;
        AgoraManager.getInstance().muteLocalAudio(muted);
        sendMuteState();
    }

}
