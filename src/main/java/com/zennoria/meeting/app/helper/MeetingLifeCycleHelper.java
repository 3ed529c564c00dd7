/*
 * Runs one meeting session on the client, from setup to teardown. setMeetingModel builds the RTC
 * engine, the local device helper, the count-up timer, the room event listener, the rejoin binder
 * and the recognizer; start then runs a periodic heartbeat whose server state flows into
 * handleMeetingState. Room events and state responses update the host, the mode, the shared, main
 * and full screen uids and the list of linked (con-mike) users, and refreshHighLowStream picks a
 * high or low remote stream for each of them. Writes to linkedUsers and to most screen uids go
 * through switchToThread so they run on the main looper. releaseMeeting, reached directly or
 * through destroy, ends or leaves the channel and tells the server unless endedFlag is set, then
 * clears the per-meeting state, after which isNotReady turns most entry points into no-ops.
 */
package com.zennoria.meeting.app.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.core.app.NotificationCompat;

import com.melvenix.android.ui.notification.BaseNotificationHelper;
import com.melvenix.android.ui.notification.NotificationHelper;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.util.DeviceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galdarix.melvenix.client.BuildConfig;
import com.galvonex.context.AppContextHolder;
import com.galvonex.engine.MeetingEngineHolder;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.common.helper.MeetingBannerManager;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.utils.CountTimer;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.control.MeetingControl;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.floatball.MeetingFloatBall;
import com.zennoria.meeting.app.recognize.RecognizeHelper;
import com.zennoria.meeting.app.recognize.RecognizeMessage;
import com.zennoria.meeting.app.request.LittleHeartBeatCtoModel;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingDestroyCtoModel;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusListModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.request.ReJoinCtoModel;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.unify.MeetingExitHandler;
import com.zennoria.meeting.app.unify.MeetingUnifyConfig;
import com.zennoria.meeting.sdk.basis.BeautyManager;
import com.zennoria.meeting.sdk.basis.InitOptions;
import com.zennoria.meeting.sdk.basis.VideoSize;
import com.zennoria.meeting.sdk.basis.VideoStreamType;
import com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Singleton for at most one meeting at a time. engineListener and the add/removeEventHandler calls
 * used here are not declared in this class, so they come from MeetingControl.
 */
public class MeetingLifeCycleHelper extends MeetingControl {
    private static final String TAG = "h";

    private static MeetingLifeCycleHelper instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call; the
     * field is never reassigned, so per-meeting data lives only in the fields that resetState and
     * setMeetingModel rewrite.
     */
    public static MeetingLifeCycleHelper getInstance() {
        if (instance == null) {
            instance = new MeetingLifeCycleHelper();
        }
        return instance;
    }

    /**
     * Subscription of the interval started by start(); cancelHeartbeat disposes and nulls it, so
     * calling start twice never leaves two heartbeats running.
     */
    private io.reactivex.disposables.Disposable heartbeatDisposable;
    /**
     * Shared by the 50 second ring timeout and the 1.5 second scheduled destroy; cancelCallTimeout
     * disposes whichever of the two was stored last.
     */
    private io.reactivex.disposables.Disposable callTimeoutDisposable;
    /**
     * Set only for phone meetings that have invitees, from the first invitee id; onCallerJoined
     * compares joining users against it. resetState does not clear it.
     */
    private String inviteeUid;
    private MeetingCtoModel meetingModel;
    private LocalDeviceHelper deviceHelper;
    private BeautyManager rtcEngine;
    /**
     * Provider type of the current engine, read from the meeting's sdk settings in
     * setMeetingModel.
     */
    private int providerType;
    /**
     * Fan-out to every registered LifeCycleListener; resetState clears it, so listeners must
     * register again for each meeting.
     */
    private LifeCycleEventSet lifeCycleEvents = new LifeCycleEventSet();
    /**
     * The one listener owned by setListener, kept so the next call can remove it from
     * lifeCycleEvents.
     */
    private LifeCycleListener screenListener;
    private MeetingEventListener eventHandler;
    /**
     * Users currently on mike. Its writers run through switchToThread on the main looper, and
     * getLinkedUsers returns this same list object, not a copy.
     */
    private List<MeetingUserStatusModel> linkedUsers = new ArrayList<>();
    private CountTimer timerHelper;
    /**
     * Stream uid shown as the big screen in live meetings; refreshHighLowStream gives it the high
     * stream when no screen is shared.
     */
    private String mainScreenUid;
    /**
     * Stream uid shown full screen in video meetings; it plays the role mainScreenUid has in live
     * meetings.
     */
    private String fullScreenUid;
    /**
     * Stream uid of the screen being shared, or null; while it is set it is the only stream that
     * refreshHighLowStream asks for in high quality.
     */
    private String shareScreenUid;
    /**
     * calling is true from startCallTimeout until stopCallRing; subtitleAvailable is read from the
     * unify config each time setMeetingModel builds a meeting.
     */
    private boolean calling, subtitleAvailable;
    /**
     * When set, releaseMeeting sends neither the destroy nor the quit request, because the meeting
     * is already over on the server.
     */
    private boolean endedFlag = false;
    /**
     * When set, a host or phone-meeting release calls leaveChannel instead of endChannel and sends
     * no destroy request.
     */
    private boolean kickedFlag = false;
    /**
     * Number of heartbeats in a row whose mike count differed from linkedUsers.size(); at 2,
     * handleMeetingState forces a full refresh of the linked users.
     */
    private int stateMismatchCount = 0;
    /**
     * Bound to each new meeting in setMeetingModel and released in releaseMeeting; it reports
     * rejoins and phone-call state changes through ReJoinCallback.
     */
    private MeetingFunctionBinder reJoinHelper = new MeetingFunctionBinder();
    /**
     * Last VideoSize reported for each stream uid; a new report for a uid replaces the old one.
     */
    private Map<String, VideoSize> videoSizes = new HashMap<>();
    private RecognizeHelper recognizer;
    /** userIds that joined the room and have not left it yet (join and leave events). */
    private final Set<String> onlineUsers = new HashSet<>();
    /**
     * Stored by setNickname and cleared by resetState; nothing in this class reads it.
     */
    private String nickname;


    /**
     * Returns the per-meeting fields to their empty values. It leaves rtcEngine, recognizer,
     * inviteeUid, providerType, subtitleAvailable and the heartbeat subscription untouched, so
     * callers stop or release those themselves.
     */
    private void resetState() {
        lifeCycleEvents.clear();
        engineListener.release();
        meetingModel = null;
        deviceHelper = null;
        mainScreenUid = null;
        fullScreenUid = null;
        shareScreenUid = null;
        calling = false;
        endedFlag = false;
        kickedFlag = false;
        stateMismatchCount = 0;
        if (timerHelper != null) {
            timerHelper.stop();
            timerHelper = null;
        }
        videoSizes.clear();
        onlineUsers.clear();
        nickname = null;
        // linkedUsers is cleared through the same main-thread path as its other writers; called
        // off the main looper, this clear runs later than the resets above.
        switchToThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                linkedUsers.clear();
            }
        });
    }

    private void cancelHeartbeat() {
        // 取消心跳
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
            heartbeatDisposable = null;
        }
    }

    /**
     * 结束呼叫超时任务
     */
    private void cancelCallTimeout() {
        if (callTimeoutDisposable != null) {
            callTimeoutDisposable.dispose();
            callTimeoutDisposable = null;
        }
    }

    /**
     * Needs setMeetingModel to have run first, since it reads the heartbeat rate from
     * meetingModel. The subtitle switch is polled once right away, before the first heartbeat
     * tick.
     */
    public void start() {
        Logger.d(TAG, "start: ");
        if (isNotReady()) {
            return;
        }
        cancelHeartbeat();
        pollSubtitleSwitch();
        // 延迟2秒后按服务下发的频率定时心跳
        heartbeatDisposable = Flowable.interval(2000L, meetingModel.getSdk().getRate(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        heartbeat();
                    }
                });
    }

    /**
     * Each tick restarts the service, skips the request while reJoinHelper reports a local phone
     * call, and otherwise sends the mike and camera state and passes the answer to
     * handleMeetingState.
     */
    private void heartbeat() {
        Logger.d(TAG, "heart: " + Thread.currentThread().getName());
        // A tick that arrives after the meeting was released stops its own interval instead of
        // sending a request.
        if (meetingModel == null || deviceHelper == null) {
            cancelHeartbeat();
            return;
        }
        // startService on a running service only delivers another start command, so repeating it
        // each tick brings the service back if it was stopped.
        startMeetingService();
        if (reJoinHelper.isCalling()) {
            return;
        }

        pollSubtitleSwitch();

        // Mike and camera go out as 1 or 0; the reply is handled with autoSynced true, which
        // separates it from the state that a rejoin brings in.
        MeetingRequests.heartbeat(meetingModel.getRoomId(), meetingModel.getUserInfo().getUid(),
                deviceHelper.isMikeOpened() ? 1 : 0, deviceHelper.isCameraOpened() ? 1 : 0, new MeetingResponseCallback<MeetingStateBean>(true) {
                    @Override
                    protected void onSuccess(MeetingStateBean o) {
                        super.onSuccess(o);
                        handleMeetingState(o, true);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        super.onFail(e);
                        // Only failures that are not a ServerException are reported to listeners
                        // as a poor network.
                        if (!(e instanceof ServerException)) {
                            lifeCycleEvents.onPoorNetwork();
                        }
                    }
                });
    }

    /*
     * 轮询字幕开关
     */
    private void pollSubtitleSwitch() {
        if (!isSubtitleAvailable()) {
            return;
        }
        MeetingRequests.littleHeartBeat(getRoomId(), new MeetingResponseCallback<LittleHeartBeatCtoModel>() {
            @Override
            protected void onSuccess(LittleHeartBeatCtoModel o) {
                super.onSuccess(o);
                // A value of 1 means on. setSubtitleSwitch ignores an unchanged value, so repeated
                // polls of the same state fire no event.
                setSubtitleSwitch(1 == o.getSubtitleSwitch());
            }

            @Override
            public boolean isSilent(NetworkException e) {
                return true;
            }
        });
    }

    /**
     * Any exception from starting the service is printed and swallowed, so a heartbeat tick never
     * fails because of it.
     */
    private void startMeetingService() {
        try {
            AppContextHolder.getApplication().startService(new Intent(AppContextHolder.getApplication(), MeetingService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopMeetingService() {
        try {
            AppContextHolder.getApplication().stopService(new Intent(AppContextHolder.getApplication(), MeetingService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BeautyManager getRtcEngine() {
        return rtcEngine;
    }

    public void remove(LifeCycleListener listener) {
        lifeCycleEvents.remove(listener);
    }

    /**
     * Removes the previous room's listener before it registers one for the current roomId, so one
     * helper never has two room listeners at once. meetingModel must already be set.
     */
    private void resetEventHandler() {
        clearEventHandler();
        eventHandler = new MeetingEventListener(meetingModel.getRoomId());
        addEventHandler(eventHandler);
    }

    /**
     * Stops receiving the audio and video of one remote user, e.g. after the user's linked mike was revoked.
     */
    public void closeUserDevice(final String uid) {
        switchToThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // A released engine or a null uid makes the call a no-op.
                if (rtcEngine != null && uid != null) {
                    rtcEngine.muteRemoteAudio(true, uid);
                    rtcEngine.muteRemoteVideo(true, uid);
                }
            }
        });
    }

    /**
     * Passes false to both mute calls, so it turns on audio and video of each other linked user
     * that has them; users without audio or video, and the local user, are left as they are.
     */
    private void muteConMikeUsers() {
        switchToThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                for (MeetingUserStatusModel user : linkedUsers) {
                    if (user.isConMike() && !user.isMe()) {
                        if (user.isHadAudio()) {
                            rtcEngine.muteRemoteAudio(false, user.getUid());
                        }
                        if (user.isHadVideo()) {
                            rtcEngine.muteRemoteVideo(false, user.getUid());
                        }
                    }
                }
            }
        });
    }

    /**
     * With both flags set, releaseMeeting only calls leaveChannel and sends neither a destroy nor
     * a quit request, whatever the role.
     */
    public void forceDestroy() {
        setKickedFlag(true).setEndedFlag(true).destroy();
    }

    /**
     * Runs 1.5 s after a ring timed out; it is stored in callTimeoutDisposable, so a later
     * stopCallRing or releaseMeeting cancels it. Observable.timer emits on RxJava's computation
     * scheduler, not on the main thread.
     */
    private void scheduleDestroy() {
        callTimeoutDisposable = io.reactivex.Observable.timer(1500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                Logger.d(TAG, "accept: ");
                if (isNotReady()) {
                    return;
                }
                lifeCycleEvents.onDestroy(true);
                destroy();
            }
        });
    }

    /**
     * Called on every timer tick. On API 23 and later it returns when the notification with the
     * meeting id is still active; below API 23 getActiveNotifications does not exist, so the
     * notification is posted again on every tick.
     */
    private void showNotificationIfNeeded() {
        if (isNotReady()) {
            return;
        }
        NotificationManager manager = (NotificationManager) AppContextHolder.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] notifications = manager.getActiveNotifications();
            for (StatusBarNotification notification : notifications) {
                if (notification.getId() == BaseNotificationHelper.meetingIngNotificationId) {
                    return;
                }
            }
        }
        // 状态栏中没有找到目标通知，重新推送
        showMeetingNotification();
    }

    /**
     * Posts an ongoing notification that the user cannot swipe away. Request code 1 with
     * FLAG_UPDATE_CURRENT reuses the same PendingIntent, and the fixed id makes each post replace
     * the earlier one instead of adding another.
     */
    private void showMeetingNotification() {
        if (meetingModel == null) return;
        String title = DeviceUtils.getFormattedString(R.string.meeting_notification_format_title, meetingModel.getMeetingName());

        Context ctx = AppContextHolder.getApplication();
        NotifyChannelType channelType = NotifyChannelType.MEETING_ING;
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 1,
                MeetingActivity.resumeIntent(ctx), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = NotificationHelper.getInstance().createBuilder(ctx, channelType);
        builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.notif_large_icon))
                .setSmallIcon(R.drawable.notify_small_icon)
                .setContentTitle(title)
                .setContentText(DeviceUtils.getStringById(R.string.meeting_notification_text))
                .setTicker(title)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        NotificationHelper.getInstance().notify(channelType, BaseNotificationHelper.meetingIngNotificationId, builder.build());
    }

    /**
     * In phone meetings a heartbeat duration of 0 or less leaves the ring running; the first
     * positive duration while ringing stops it.
     */
    private void startCallTimer(long duration) {
        if (isNotReady() || duration <= 0 || !calling) {
            return;
        }
        stopCallRing(duration);
    }

    /**
     * The timeout is cancelled first so the 50 s timer cannot fire after the call connected. Then
     * the ring effects stop, the remote audio muted by startRing comes back, and the timer
     * receives the duration before listeners hear that the ring succeeded.
     */
    private void stopCallRing(long duration) {
        cancelCallTimeout();
        rtcEngine.getAudioEffectManager().stopAllEffects();
        rtcEngine.muteAllRemoteAudio(false);
        setRemaining(duration);
        calling = false;
        lifeCycleEvents.onCallRingFinish(true);
    }

    /**
     * The field is set at once on the calling thread, so a second call with the same uid returns
     * early even before the main-thread part has run.
     */
    public void updateMainScreenUid(String screenUid) {
        Logger.d(TAG, "updateMainUid: ");
        if (TextUtils.isEmpty(screenUid) || TextUtils.equals(screenUid, mainScreenUid)) {
            Logger.d(TAG, "updateMainUid: equal or empty");
            return;
        }
        mainScreenUid = screenUid;
        switchToThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Logger.d(TAG, "updateMainUid: " + screenUid + " | old= " + mainScreenUid);
                refreshHighLowStream();

                // The local stream is never subscribed to, so only a remote main screen gets its
                // video and audio turned on.
                if (!isSelf(mainScreenUid)) {
                    getRtcEngine().muteRemoteVideo(false, screenUid);
                    getRtcEngine().muteRemoteAudio(false, screenUid);
                }
            }
        });
    }

    /**
     * Returns null for a uid whose size has not been reported yet.
     */
    public VideoSize getVideoSize(String uid) {
        return videoSizes.get(uid);
    }

    /**
     * An empty fullUid clears the full screen. For example, going from "A" to null passes both
     * checks, sets the field to null and refreshes the stream types; going from null to "" returns
     * at the first check.
     */
    public void updateFullScreenUid(String fullUid) {
        Logger.d(TAG, "updateFullUid: ");
        if (TextUtils.isEmpty(fullUid) && TextUtils.isEmpty(fullScreenUid)) {
            Logger.d(TAG, "updateFullUid: two is empty");
            return;
        }
        if (TextUtils.equals(fullUid, fullScreenUid)) {
            Logger.d(TAG, "updateFullUid: equal uid");
            return;
        }

        Logger.d(TAG, "updateFullUid: from " + fullScreenUid + " to " + fullUid);
        fullScreenUid = fullUid;
        switchToThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                refreshHighLowStream();
            }
        });
    }

    /**
     * The earlier screen is muted and unbound before the new uid becomes shareScreenUid; the
     * refresh then gives the new one the high stream and its video is turned on.
     */
    private void updateShareScreenUid(String screenUid) {
        Logger.d(TAG, "addNewScreenUid: ");
        if (TextUtils.isEmpty(screenUid) || TextUtils.equals(screenUid, shareScreenUid)) {
            Logger.d(TAG, "addNewScreenUid: equal or empty");
            return;
        }
        switchToThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Logger.d(TAG, "addNewScreenUid: " + screenUid + " | old= " + shareScreenUid);
                if (!TextUtils.isEmpty(shareScreenUid)) {
                    muteOldScreenUid(shareScreenUid);
                }
                shareScreenUid = screenUid;
                refreshHighLowStream();
                getRtcEngine().muteRemoteVideo(false, screenUid);
            }
        });
    }

    /**
     * Returns at once when nothing is shared. Otherwise the refresh after clearing lets linked
     * users get high streams again.
     */
    private void cleanShareScreen() {
        Logger.d(TAG, "checkAndCleanScreen: ");
        if (TextUtils.isEmpty(shareScreenUid)) {
            return;
        }
        switchToThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                muteOldScreenUid(shareScreenUid);
                shareScreenUid = null;
                refreshHighLowStream();
            }
        });
    }

    /**
     * Drops the stream to low, mutes its video and passes a null view to setupRemoteVideo for that
     * uid; getInstance() is this same singleton.
     */
    private void muteOldScreenUid(String screenUid) {
        Logger.d(TAG, "muteOldScreenUid: " + screenUid);
        getRtcEngine().setRemoteStreamType(screenUid, VideoStreamType.LOW);
        getRtcEngine().muteRemoteVideo(true, screenUid);
        getInstance().getRtcEngine().setupRemoteVideo(null, screenUid, true);
    }

    public String getFullUid() {
        return fullScreenUid;
    }

    /**
     * Matches either the engine's current uid or the meeting user's uid, because both stand for
     * the local user; before setup it always returns false.
     */
    public boolean isSelf(String uid) {
        if (isNotReady()) {
            return false;
        }
        if (TextUtils.equals(getRtcEngine().getCurrentUid(), uid)) {
            return true;
        }
        return TextUtils.equals(meetingModel.getUserInfo().getUid(), uid);
    }

    /**
     * If the meeting uid is "u1" and the engine uid is "e9", resolveUid("u1") gives "e9"; any
     * other uid comes back unchanged.
     */
    public String resolveUid(String uid) {
        if (isSelf(uid)) {
            if (rtcEngine != null) {
                return rtcEngine.getCurrentUid();
            }
        }
        return uid;
    }

    public boolean isNotSelf(String uid) {
        return !isSelf(uid);
    }

    /**
     * The same room with a live engine returns the existing model untouched, so entering the
     * meeting screen again does not rebuild anything. Otherwise the old state is cleared and the
     * engine, devices, timer, event listener, binder and recognizer are built, in that order, for
     * the new model.
     */
    public MeetingCtoModel setMeetingModel(MeetingCtoModel meetingModel) {
        if (this.meetingModel != null && TextUtils.equals(this.meetingModel.getRoomId(), meetingModel.getRoomId())
                && rtcEngine != null) {
            return this.meetingModel;
        }
        resetState();

        MeetingEngineHolder.getInstance().requestFocus();
        this.meetingModel = meetingModel;
        // Read before InitOptions is filled, because enableRecognize depends on it through
        // isSubtitleAvailable.
        this.subtitleAvailable = MeetingUnifyConfig.Companion.isSubtitleEnabled();

        InitOptions initOptions = new InitOptions(AppContextHolder.getApplication());
        initOptions.appId = this.meetingModel.getSdk().getAppId();
        initOptions.debug = BuildConfig.DEBUG;
        initOptions.enableRecognize = isSubtitleAvailable();
        initOptions.appKey = "YOUR_APP_KEY";
        // The previous engine is released before a new one is created, so a switch between rooms
        // never keeps two engines.
        if (rtcEngine != null) {
            rtcEngine.release();
        }
        providerType = this.meetingModel.getSdk().getProviderType();
        rtcEngine = MeetingSdkManager.getInstance().createEngine(providerType, initOptions);
        // setProfile gets 0 for phone meetings and 1 for all others, together with whether the
        // meeting has video.
        rtcEngine.setProfile(meetingModel.isPhoneMeeting() ? 0 : 1, meetingModel.isContainVideo());
        rtcEngine.setEventListener(engineListener);
        rtcEngine.enableAudio(true);

        if (this.meetingModel.isPhoneMeeting()){
            rtcEngine.enableVideo(false);
        } else {
            rtcEngine.enableVideo(true);
        }

        // Phone meetings start with the speakerphone off and all others with it on; the device
        // helper gets the same value so its state matches the engine.
        boolean hasAudio = !this.meetingModel.isPhoneMeeting();
        rtcEngine.setDefaultSpeakerphone(hasAudio);

        deviceHelper = new LocalDeviceHelper(this.meetingModel.getRoomId(),
                this.meetingModel.getUserInfo().getUid(), rtcEngine, this.meetingModel);
        deviceHelper.setSpeakerphoneEnabled(hasAudio);
        // In host mode, when the current user is the host, the user starts already linked to the
        // mike.
        if (this.meetingModel.isMyHostMode()) {
            deviceHelper.setHostLinked(true);
        }

        //设置时间监听器
        timerHelper = new CountTimer();
        timerHelper.setListener(new TimerCallback());
        // 非通话模式下，会将开始时间后置
        if (this.meetingModel.isPhoneMeeting()) {
            timerHelper.startCountUp(0);
        } else {
            // If the meeting was created 90000 ms ago locally, the count starts at 90000 ms and
            // reads 1:30 right away.
            timerHelper.startCountUp(System.currentTimeMillis() - this.meetingModel.getLocalCreateTime());
        }
        // Only the first invitee is tracked; onCallerJoined stops the ring when that user joins.
        if (this.meetingModel.isPhoneMeeting() && this.meetingModel.getInviteeUserIds().size() > 0) {
            inviteeUid = this.meetingModel.getInviteeUserIds().get(0);
        }

        // Needs meetingModel to be set already, since the listener is created for its roomId.
        resetEventHandler();
        MeetingRoomManager.getInstance().setCurrentMeeting(new MeetingExitHandler());
        startMeetingService();
        showMeetingNotification();

        // The binder gets deviceHelper so it can act on the local devices during rejoins and phone
        // calls.
        reJoinHelper.bind(this.meetingModel.getRoomId(), deviceHelper, new ReJoinCallback(), meetingModel.isPhoneMeeting());

        // Created for every meeting, so release and switchChanged always have an object; it is
        // only started when subtitles are available.
        recognizer = new RecognizeHelper(this.meetingModel, rtcEngine);
        // 语音会议，没有必要获取文字消息
        if (isSubtitleAvailable()) {
            recognizer.setRecognizeListener(new RecognizeCallback());
            recognizer.start();
            Logger.d(TAG, "setMeetingCtoModel: &&&");
        }
        return this.meetingModel;
    }

    /**
     * 解析会议状态，必要时拉取在线人员数据
     */
    public void handleMeetingState(MeetingStateBean stateBean, boolean autoSynced) {
        if (isNotReady()) {
            return;
        }
        if (stateBean.isEnd()) {
            setEndedFlag(true);
            lifeCycleEvents.onDestroy(false);
            releaseMeeting();
            return;
        }
        if (meetingModel.isPhoneMeeting()) {
            startCallTimer(stateBean.getDuration());
            return;
        }
        boolean updateUser = false;
        // The host change fires no event here (sendEvent false, reason 0) and returns the old host
        // only when the host really changed.
        String oldMainHost = changeHost(stateBean.getHostId(), false, 0);
        // changeMode runs every time; canManageMeeting is only checked when the mode did not
        // change.
        updateUser |= (changeMode(stateBean.getMode()) || canManageMeeting(oldMainHost));

        if (meetingModel.isContainVideo()) {
            // Sharing is kept only when the server gives both the share user id and its stream
            // uid; one missing value clears it.
            if (TextUtils.isEmpty(stateBean.getShareScreenUserId())
                    || TextUtils.isEmpty(stateBean.getShareScreenUid())) {
                Logger.d(TAG, "parseMeetingState: mute screen uid");
                cleanShareScreen();
            } else {
                Logger.d(TAG, "parseMeetingState: update screen uid");
                updateShareScreenUid(stateBean.getShareScreenUid());
            }
            // Only live meetings follow the server's main screen.
            if (meetingModel.isLiveMeeting()) {
                updateMainScreenUid(stateBean.getMainScreenUid());
            }
        }

        // A negative mike count skips the check and resets the counter. With 3 linked users and a
        // count of 4 on two heartbeats in a row, the counter reaches 2 and the list is fetched
        // again; a successful fetch resets the counter to 0.
        if (stateBean.getMikeCount() < 0 || linkedUsers.size() == stateBean.getMikeCount()) {
            stateMismatchCount = 0;
        } else {
            stateMismatchCount++;
        }
        if (updateUser || stateMismatchCount >= 2) {
            lifeCycleEvents.onMeetingStateUpdate(stateBean, true);
            refreshLinkedUsers();
        } else {
            lifeCycleEvents.onMeetingStateUpdate(stateBean, false);
        }
    }

    /**
     * True only when the host really changed (old host non-empty), the meeting is in host mode,
     * and either the old host passes isCurrentMe or meetingModel.isHost() holds.
     */
    private boolean canManageMeeting(String oldMainUid) {
        return !TextUtils.isEmpty(oldMainUid)
                && meetingModel.isHostMode()
                && (Me.get().isCurrentMe(oldMainUid) || meetingModel.isHost());
    }

    /**
     * Fetches who is on mike. On success the mismatch counter resets, the list is applied, and
     * listeners get the raw list.
     */
    private void refreshLinkedUsers() {
        MeetingRequests.getMikeUsersStatus(meetingModel.getRoomId(), new MeetingResponseCallback<MeetingUserStatusListModel>(true) {
            @Override
            protected void onSuccess(MeetingUserStatusListModel ctoModel) {
                super.onSuccess(ctoModel);
                stateMismatchCount = 0;
                refreshLinkedUser(ctoModel);

                lifeCycleEvents.onConMikeChanged(ctoModel.getList());
            }
        });
    }

    /**
     * The new list is copied on the calling thread; all engine calls and field writes happen on
     * the main looper. Phone meetings and released meetings are ignored.
     */
    public void refreshLinkedUser(MeetingUserStatusListModel userStatusListModel) {
        Logger.d(TAG, "refreshLinkedUser: " + Thread.currentThread().getName());
        if (isNotReady() || meetingModel.isPhoneMeeting()) {
            Logger.d(TAG, "refreshLinkedUser: over or phone");
            return;
        }
        final List<MeetingUserStatusModel> newLinkedUsers = new ArrayList<>(userStatusListModel.getList());
        switchToThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Logger.d(TAG, "refreshLinkedUser: ");

                // removeAll relies on the model's equals: with old [A, B, C] and new [B, C, D],
                // only A is muted here, and D is set up in the loop below.
                List<MeetingUserStatusModel> deltaUsers = new ArrayList<>(linkedUsers);
                deltaUsers.removeAll(newLinkedUsers);
                for (MeetingUserStatusModel user : deltaUsers) {
                    Logger.d(TAG, "refreshLinkedUser: mute old data " + user.getUid());
                    getRtcEngine().muteRemoteAudio(true, user.getUid());
                    getRtcEngine().muteRemoteVideo(true, user.getUid());
                }

                if (shareScreenUid != null &&
                        !TextUtils.equals(userStatusListModel.getShareScreenUid(), shareScreenUid)) {
                    // 屏幕流可能已经变化，需要先关闭老的屏幕流
                    rtcEngine.muteRemoteVideo(true, shareScreenUid);
                }

                linkedUsers.clear();
                linkedUsers.addAll(newLinkedUsers);
                // The server's list sets both screen uids, to null as well, replacing what events
                // set before.
                shareScreenUid = userStatusListModel.getShareScreenUid();
                mainScreenUid = userStatusListModel.getMainScreenUid();

                refreshHighLowStream();
                if (!TextUtils.isEmpty(shareScreenUid)) {
                    getRtcEngine().muteRemoteVideo(false, shareScreenUid);
                }

                // Each remote user's video and audio follow its hadVideo and hadAudio flags. The
                // local user in the list with host mode but unconnected devices becomes
                // host-linked; a local user missing from the list gets its connected devices reset
                // by refreshDevice.
                boolean selfLinked = false;
                for (MeetingUserStatusModel user : linkedUsers) {
                    if (isSelf(user.getUid())) {
                        selfLinked = true;
                        continue;
                    }
                    Logger.d(TAG, "refreshLinkedUser: mute new data " + user.getUid() + "|" + user.isHadVideo() + "|" + user.isHadAudio());
                    getRtcEngine().muteRemoteVideo(!user.isHadVideo(), user.getUid());
                    getRtcEngine().muteRemoteAudio(!user.isHadAudio(), user.getUid());
                }
                if (selfLinked) {
                    if (meetingModel.isHostMode() && !deviceHelper.isConnected()) {
                        deviceHelper.setHostLinked(true);
                        lifeCycleEvents.onDeviceUpdated();
                    }
                } else {
                    if (!meetingModel.isPhoneMeeting()) {
                        refreshDevice();
                    }
                }
            }
        });
    }

    /**
     * @return 主持人变化时返回旧主持人，否则返回null
     */
    private String changeHost(String newHost, boolean sendEvent, int reason) {
        if (isNotReady()) {
            return null;
        }
        if (!TextUtils.equals(meetingModel.getHostUserId(), newHost)) {
            String oldHost = meetingModel.getHostUserId();
            meetingModel.setHostUserId(newHost);
            if (meetingModel.isMyHostMode()) {
                deviceHelper.setHostLinked(true);
            }
            lifeCycleEvents.hostChanged(oldHost, newHost, sendEvent, reason);
            return oldHost;
        }
        return null;
    }

    /**
     * 处理当前会议房间的事件
     */
    private class MeetingEventListener extends MeetingEventAdapter {
        private MeetingEventListener(String roomId) {
            super(roomId);
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);
            Logger.d(TAG, "onAudioRouteChanged: " + routing);
            // Route codes 0, 2 and 5 give true and all others false; the numbers are passed as
            // they come from the engine.
            setAudioRoute(routing == 0 || routing == 2 || routing == 5);
        }

        private void setAudioRoute(boolean falseIsMute) {
            // The XOR lets only real changes through: disabled false with a new value of true
            // stores true and fires an event, while disabled true with true does nothing.
            if (deviceHelper.isSpeakerphoneDisabled() ^ falseIsMute) {
                deviceHelper.setSpeakerphoneDisabled(falseIsMute);
                lifeCycleEvents.audioRouteChanged(falseIsMute);
            }
        }

        @Override
        public void onUserJoined(String roomId, String adminUserId, String userId) {
            super.onUserJoined(roomId, adminUserId, userId);
            onlineUsers.add(adminUserId);

            // In phone meetings the invitee joining the room stops the ring.
            onCallerJoined(adminUserId);
        }

        @Override
        public void onUserLeaved(String roomId, String userId, String uid) {
            super.onUserLeaved(roomId, userId, uid);
            onlineUsers.remove(userId);

            // A leave is handled like going off mike with camera and mike at 0, so a linked user
            // who leaves is removed and muted.
            updateLinkedUser(userId, uid, false, 0, 0);
        }

        @Override
        public void onHostChanged(String meetId, String adminUserId, String userId, int reason) {
            super.onHostChanged(meetId, adminUserId, userId, reason);

            // Applies the server's host change with an event and its reason, and refreshes linked
            // users when canManageMeeting allows it.
            MeetingLifeCycleHelper.this.changeHostFromServer(userId, true, reason);
        }

        @Override
        public void onUserConMikeChanged(String roomId, String adminUserId, String userId, int code, int cameraStatus, int mikeStatus, int clientType) {
            super.onUserConMikeChanged(roomId, adminUserId, userId, code, cameraStatus, mikeStatus, clientType);

            // A con-mike change from the invitee also counts as joining for the phone ring; only
            // status codes that pass isValidConMikeStatus update the list.
            onCallerJoined(adminUserId);
            if (MeetingUserStatusModel.isValidConMikeStatus(code)) {
                updateLinkedUser(adminUserId, userId, MeetingUserStatusModel.isConMike(code), cameraStatus, mikeStatus);
            }
        }

        @Override
        public void onMuteByHost(String roomId, String hostUserId, boolean isCam, boolean isMic, boolean isNotify) {
            super.onMuteByHost(roomId, hostUserId, isCam, isMic, isNotify);

            // Only devices that are open are closed, so listeners get one event per real change;
            // isNotify is passed only for the mike.
            if (isMic && deviceHelper.isMikeOpen()) {
                deviceHelper.closeMike();
                lifeCycleEvents.muteMike(true, hostUserId, isNotify);
            }
            if (isCam && deviceHelper.isCameraOpened()) {
                deviceHelper.closeCamera();
                lifeCycleEvents.muteCamera(true, hostUserId);
            }
        }

        @Override
        public void onInviteConMike(String hostUserId) {
            super.onInviteConMike(hostUserId);
            // Ignored when already connected. prepareLink returns whether the user still has to
            // accept; this handler passes true as the second argument, as onKickConMike does,
            // while the apply answers pass false.
            if (deviceHelper.isConnected()) {
                return;
            }
            boolean needAccept = deviceHelper.prepareLink(true);
            lifeCycleEvents.onApplyChanged(true, true, needAccept);
        }

        @Override
        public void onKickConMike(String hostUserId) {
            super.onKickConMike(hostUserId);
            // Only connected devices are reset, so a kick that arrives twice notifies listeners
            // once.
            if (deviceHelper.isConnected()) {
                deviceHelper.resetAll();
                lifeCycleEvents.onApplyChanged(false, true, false);
            }
        }

        @Override
        public void onAgreeApplyMike(String hostUserId) {
            super.onAgreeApplyMike(hostUserId);
            if (deviceHelper.isConnected()) {
                return;
            }
            boolean needAccept = deviceHelper.prepareLink(true);
            lifeCycleEvents.onApplyChanged(true, false, needAccept);
        }

        @Override
        public void onDisagreeApplyMike(String hostUserId) {
            super.onDisagreeApplyMike(hostUserId);

            if (deviceHelper.isConnected()) {
                return;
            }
            // A refused apply still calls prepareLink, with false, before listeners hear of it.
            deviceHelper.prepareLink(false);
            lifeCycleEvents.onApplyChanged(false, false, false);
        }

        @Override
        public void onMainScreenChanged(String roomId, String adminUserId,
                                        String mainScreenUid, int status) {
            super.onMainScreenChanged(roomId, adminUserId, mainScreenUid, status);

            updateMainScreenUid(mainScreenUid);
        }

        @Override
        public void onShareScreen(String entityId, String adminUserId, String newUid) {
            super.onShareScreen(entityId, adminUserId, newUid);
            Logger.d(TAG, "onShareScreen: " + newUid);
            // The new screen replaces any earlier one and extraConnected is cleared.
            updateShareScreenUid(newUid);
            deviceHelper.setExtraConnected(false);
            // whose screen is shared, which the attendees offer to stop
            com.zennoria.meeting.app.ui.main.MeetingState.getInstance().conMikeState.startMike(adminUserId, newUid);
        }

        @Override
        public void onShareScreenQuit(String entityId, String adminUserId, String quitUid, String newUid) {
            super.onShareScreenQuit(entityId, adminUserId, quitUid, newUid);
            Logger.d(TAG, "onShareScreenQuit: ");
            // Clears the screen stream and the attendees' share state together.
            cleanShareScreen();
            com.zennoria.meeting.app.ui.main.MeetingState.getInstance().conMikeState.reset();
        }

        @Override
        public void onShareFile(String entityId, String adminUserId, String newUid, int status) {
            super.onShareFile(entityId, adminUserId, newUid, status);
            Logger.d(TAG, "onShareFile: ");
            // A shared file ends any screen share; extraConnected is only set when the sharer
            // passes isHostOrOwner.
            cleanShareScreen();
            deviceHelper.setExtraConnected(isHostOrOwner(adminUserId));
            // which file is shared (newUid, at page status) and by whom, which the file list offers to stop
            com.zennoria.meeting.app.ui.main.MeetingState.getInstance().shareState.startShare(newUid, adminUserId, status);
        }

        @Override
        public void onShareFileQuit(String entityId, String adminUserId, String quitUid, String oldUid) {
            super.onShareFileQuit(entityId, adminUserId, quitUid, oldUid);
            deviceHelper.setExtraConnected(false);
            com.zennoria.meeting.app.ui.main.MeetingState.getInstance().shareState.reset();
        }

        @Override
        public void onModeChanged(String roomId, int mode) {
            super.onModeChanged(roomId, mode);
            // onModeChanged2 refreshes linked users only when the mode really changed.
            onModeChanged2(mode);
        }

        @Override
        public void onReject(String roomId, String uid) {
            super.onReject(roomId, uid);
            // Stops the ring effects and the float ball, then releases. Like onKickedByHost and
            // onDestroy it calls releaseMeeting, not destroy, so clearCurrentMeeting is not called
            // here.
            if (isNotReady()) {
                return;
            }
            rtcEngine.getAudioEffectManager().stopAllEffects();
            MeetingFloatBall.getInstance().dismiss();
            releaseMeeting();
        }

        @Override
        public void onKickedByHost(String roomId, String hostUserId) {
            super.onKickedByHost(roomId, hostUserId);
            // The flag is set before release so no quit or destroy request goes to a server that
            // already removed the user.
            setEndedFlag(true);
            lifeCycleEvents.kickByHost(hostUserId);
            releaseMeeting();
        }

        @Override
        public void onSubtitleSwitchChanged(String roomId, boolean open) {
            super.onSubtitleSwitchChanged(roomId, open);
            setSubtitleSwitch(open);
        }

        @Override
        public void onDestroy(String roomId) {
            super.onDestroy(roomId);
            // Same order as a kick: the meeting is over on the server, so the flag stops the
            // release from sending a request.
            setEndedFlag(true);
            lifeCycleEvents.onDestroy(false);
            releaseMeeting();
        }

        @Override
        public void onMicrophoneEnabled(boolean enabled) {
            super.onMicrophoneEnabled(enabled);
            if (!enabled && recognizer != null) {
                // 麦克风被禁用时停止语音识别
                recognizer.onMuted();
            }
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            super.onVideoSizeChanged(videoSize);
            // Keyed by stream uid; a later size for the same uid overwrites the earlier one.
            videoSizes.put(videoSize.getUid(), videoSize);
        }
    }

    public boolean isLocalCallingActive() {
        if (isNotReady()) {
            return false;
        }
        return reJoinHelper.isLocalCallingActive();
    }

    /**
     * Receives results from reJoinHelper: rejoin outcomes and local phone-call states.
     */
    private class ReJoinCallback implements MeetingFunctionBinder.Callback {
        @Override
        public void onReJoinSuccess(ReJoinCtoModel reJoinCtoModel) {
            if (isNotReady()) {
                return;
            }
            // A con-mike error resets the local devices; then the linked users and the rejoin's
            // meeting state are synced, the state with autoSynced false.
            if (reJoinCtoModel.isConMikeError()) {
                deviceHelper.resetAll();
                lifeCycleEvents.onDeviceUpdated();
            }
            refreshLinkedUsers();
            handleMeetingState(reJoinCtoModel.getMeetingState(), false);
        }

        @Override
        public void onReJoinFailed(NetworkException e) {
            // With kickedFlag set and endedFlag not set, the release calls leaveChannel and still
            // sends the quit request, whatever the role.
            lifeCycleEvents.onReJoinFail(e);
            setKickedFlag(true);
            releaseMeeting();
        }

        @Override
        public boolean interceptReJoin() {
            if (isNotReady()) {
                return true;
            }
            if (meetingModel.isPhoneMeeting()) {
                refreshLinkedUsers();
                heartbeat();
                return true;
            }
            return false;
        }

        @Override
        public void onLocalCallingChanged(boolean callOn) {
            if (isNotReady()) {
                return;
            }

            if (meetingModel.isPhoneMeeting()) {
                return;
            }
            if (callOn) {
                rtcEngine.muteAllRemoteVideo(true);
                rtcEngine.muteAllRemoteAudio(true);
                deviceHelper.pause();
            }
            lifeCycleEvents.onLocalCallingChanged(callOn);
        }

        @Override
        public void onPhoneStateChanged(int type) {
            if (isNotReady()) {
                return;
            }

            if (meetingModel.isPhoneMeeting()) {
                // Phone meetings only: type 0 resumes remote audio and devices, type 1 pauses
                // them, and any other value tells listeners and destroys the meeting.
                if (type == 0) {
                    rtcEngine.muteAllRemoteAudio(false);
                    deviceHelper.resume();
                } else if (type == 1) {
                    rtcEngine.muteAllRemoteAudio(true);
                    deviceHelper.pause();
                } else {
                    lifeCycleEvents.onDestroy(true);
                    destroy();
                }
            }
        }
    }

    /**
     * Each tick sends the time text to listeners and checks the notification again, so a
     * notification that was removed comes back on the next tick.
     */
    private class TimerCallback extends CountTimer.ListenerAdapter {
        private void recordTime(String text) {
            lifeCycleEvents.recordTime(text);
        }

        @Override
        public void onStart(long millisUntilFinished, String text) {
            super.onStart(millisUntilFinished, text);
            recordTime(text);
        }

        @Override
        public void onTick(long millisUntilFinished, String text) {
            super.onTick(millisUntilFinished, text);
            recordTime(text);
            showNotificationIfNeeded();
        }
    }

    public String getTimeText() {
        // An empty string before a meeting is set up or after it is released.
        return timerHelper == null ? "" : timerHelper.getTimeText();
    }

    /**
     * Mutes only remote video; remote audio keeps playing.
     */
    public void pauseMedia() {
        if (isNotReady()) {
            return;
        }
        if (rtcEngine != null) {
            rtcEngine.muteAllRemoteVideo(true);
        }
    }

    /**
     * During a local phone call the remote video stays muted and the devices stay paused; the
     * service is restarted either way.
     */
    public void resumeMedia() {
        if (isNotReady()) {
            return;
        }
        if (!reJoinHelper.isCalling()) {
            rtcEngine.muteAllRemoteVideo(false);
            deviceHelper.resume();
        }
        startMeetingService();
    }

    /**
     * Tells the binder the call was accepted, turns on the linked users' streams and resumes the
     * local devices.
     */
    public void onCallAccepted() {
        if (isNotReady()) {
            return;
        }
        reJoinHelper.acceptCall();
        muteConMikeUsers();
        deviceHelper.resume();
    }

    /**
     * All three are set together in setMeetingModel. resetState nulls meetingModel and
     * deviceHelper but keeps rtcEngine, so after a release this returns true.
     */
    public boolean isNotReady() {
        return meetingModel == null || deviceHelper == null || rtcEngine == null;
    }

    /**
     * The host change fires listener events with the given flag and reason; linked users are only
     * fetched again when canManageMeeting allows it.
     */
    public void changeHostFromServer(String newHost, boolean sendEvent, int reason) {
        String oldHost = changeHost(newHost, sendEvent, reason);
        if (canManageMeeting(oldHost)) {
            refreshLinkedUsers();
        }
    }

    /**
     * Going on mike replaces the matching entry or appends the user and refreshes stream types;
     * going off mike removes the user, or returns with no engine call when the user was not in the
     * list.
     */
    private synchronized void updateLinkedUser(String adminUserId, String uid, boolean conMike,
                                               int cameraStatus, int mikeStatus) {
        Logger.d(TAG, "updateLinkedUser: " + Thread.currentThread().getName());
        if (isNotReady() || meetingModel.isPhoneMeeting()) {
            Logger.d(TAG, "updateLinkedUser: over or phone");
            return;
        }
        switchToThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Logger.d(TAG, "updateLinkedUser: " + adminUserId + "|" + uid + "|" + conMike + "|" + cameraStatus + "|" + mikeStatus);
                MeetingUserStatusModel updateUser =
                        MeetingUserStatusModel.generate(adminUserId, uid, cameraStatus, mikeStatus);
                if (conMike) {
                    int index = linkedUsers.indexOf(updateUser);
                    if (index >= 0) {
                        linkedUsers.set(index, updateUser);
                    } else {
                        linkedUsers.add(updateUser);
                        refreshHighLowStream();
                    }
                } else {
                    if (linkedUsers.remove(updateUser)) {
                        refreshHighLowStream();
                    } else {
                        return;
                    }
                }

                Logger.d(TAG, "updateLinkedUser: " + uid + " | cameraStatus = " + cameraStatus
                        + " | mikeStatus = " + mikeStatus + " | isCon = " + conMike);
                // Video is muted when off mike or camera is 0, and audio when off mike or mike is
                // 0; for example conMike true, camera 0, mike 1 mutes video and plays audio.
                getRtcEngine().muteRemoteVideo(!conMike || cameraStatus == 0, uid);
                getRtcEngine().muteRemoteAudio(!conMike || mikeStatus == 0, uid);
            }
        });
    }

    /**
     * On the main looper the consumer runs inline. If it throws, the error is logged and the same
     * consumer is posted to run again. Off the main looper it is posted through a one-item
     * Observable; the subscription is not kept, so it cannot be cancelled.
     */
    @SuppressLint("CheckResult")
    private void switchToThread(Consumer<String> consumer) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.d(TAG, "switchToThread: from main to main");
            try {
                consumer.accept("");
                Logger.d(TAG, "switchToThread: from main to main success");
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d(TAG, "switchToThread: from main to main error,and error is " + e.getMessage());
            }
        }
        Logger.d(TAG, "switchToThread: form " + Thread.currentThread().getName() + " to main");
        io.reactivex.Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    /**
     * Sets the high or low stream of every remote linked user from the screen state. Audio
     * meetings skip it. The local user is never asked for a stream because updateStream filters
     * self.
     */
    private void refreshHighLowStream() {
        Logger.d(TAG, "refreshHighLowStream: " + Thread.currentThread().getName());
        if (isNotReady()) {
            return;
        }
        if (isAudioMeeting()) {
            // 语音会议无需判断流的分辨率
            return;
        }
        VideoStreamType type;
        Logger.d(TAG, "refreshHighLowStream: " + linkedUsers.size());

        // Without a shared screen, live meetings use mainScreenUid and video meetings
        // fullScreenUid as the big screen.
        if (TextUtils.isEmpty(shareScreenUid)) {
            String bigScreenUid = null;
            if (meetingModel.isLiveMeeting()) {
                Logger.d(TAG, "refreshHighLowStream: 直播会议 主屏 " + mainScreenUid);
                bigScreenUid = mainScreenUid;
            } else if (meetingModel.isVideoMeeting()) {
                Logger.d(TAG, "refreshHighLowStream: 视频会议 全屏 " + fullScreenUid);
                bigScreenUid = fullScreenUid;
            }
            // With a big screen, every other linked user gets low and the big screen high even if
            // it is not in the list. Without one, up to 4 linked users all get high; 5 or more all
            // get low.
            if (!TextUtils.isEmpty(bigScreenUid)) {
                for (MeetingUserStatusModel user : linkedUsers) {
                    if (!TextUtils.equals(bigScreenUid, user.getUid())) {
                        Logger.d(TAG, "refreshHighLowStream: 小屏低分辨率" + user.getUserId() + "|" + user.getUid());
                        type = VideoStreamType.LOW;
                        updateStream(user.getUid(), type);
                    }
                }
                if (!TextUtils.isEmpty(bigScreenUid) && isNotSelf(bigScreenUid)) {
                    Logger.d(TAG, "refreshHighLowStream: 高分辨率" + bigScreenUid);
                    getRtcEngine().setRemoteStreamType(bigScreenUid, VideoStreamType.HIGH);
                }
            } else if (linkedUsers.size() <= 4) {
                Logger.d(TAG, "refreshHighLowStream: <=4");
                for (MeetingUserStatusModel user : linkedUsers) {
                    Logger.d(TAG, "refreshHighLowStream: high " + user.getUserId() + "|" + user.getUid());
                    type = VideoStreamType.HIGH;
                    updateStream(user.getUid(), type);
                }
            } else {
                Logger.d(TAG, "refreshHighLowStream: >4");
                for (MeetingUserStatusModel user : linkedUsers) {
                    type = VideoStreamType.LOW;
                    updateStream(user.getUid(), type);
                }
            }
        } else {
            Logger.d(TAG, "refreshHighLowStream: screen");

            // While a screen is shared, every linked user and the main and full screen uids get
            // low, so only the shared screen keeps the high stream.
            for (MeetingUserStatusModel user : linkedUsers) {
                type = VideoStreamType.LOW;
                updateStream(user.getUid(), type);
            }
            type = VideoStreamType.LOW;
            updateStream(mainScreenUid, type);
            updateStream(fullScreenUid, type);
            type = VideoStreamType.HIGH;
            updateStream(shareScreenUid, type);
        }
    }

    /**
     * Skips a released engine, the local uid and empty uids.
     */
    private void updateStream(String uid, VideoStreamType type) {
        if (getRtcEngine() != null
                && isNotSelf(uid)
                && !TextUtils.isEmpty(uid)) {
            getRtcEngine().setRemoteStreamType(uid, type);
        }
    }

    /**
     * In a ringing phone meeting, the invitee joining stops the ring with 1 as the duration, which
     * is the minimum setRemaining accepts.
     */
    private void onCallerJoined(String userId) {
        if (isNotReady() || !meetingModel.isPhoneMeeting()
                || !TextUtils.equals(inviteeUid, userId) || !calling) {
            return;
        }
        stopCallRing(1L);
    }

    public List<MeetingUserStatusModel> getLinkedUsers() {
        return linkedUsers;
    }

    /**
     * Marks the call as ringing and replaces any earlier timeout. After 50 s the ring sound stops,
     * listeners hear that the ring failed, and scheduleDestroy ends the meeting 1.5 s later, 51.5
     * s after the start.
     */
    public void startCallTimeout() {
        calling = true;
        cancelCallTimeout();
        callTimeoutDisposable = io.reactivex.Observable.timer(50, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                Logger.d(TAG, "accept: ");
                if (isNotReady()) {
                    return;
                }
                rtcEngine.getAudioEffectManager().stopAllEffects();
                lifeCycleEvents.onCallRingFinish(false);
                scheduleDestroy();
            }
        });
    }

    /**
     * Returns true only when the mode differs. Entering host mode links the host's devices;
     * leaving it unlinks the devices and resets the link time.
     */
    private boolean changeMode(int mode) {
        if (isNotReady()) {
            return false;
        }
        if (meetingModel.getMode() != mode) {
            meetingModel.setMode(mode);

            if (meetingModel.isHostMode()) {
                if (meetingModel.isHost()) {
                    deviceHelper.setHostLinked(true);
                }
            } else {
                deviceHelper.setHostLinked(false);
                deviceHelper.resetLinkTime();
            }
            lifeCycleEvents.onModeChanged(mode);
            return true;
        }
        return false;
    }

    public boolean isSubtitleAvailable() {
        // All three must hold: the config flag, a set-up meeting, and a video meeting.
        return subtitleAvailable && meetingModel != null && meetingModel.isVideoMeeting();
    }

    public boolean isCallRinging() {
        return calling;
    }

    public String getCurrentUid() {
        if (meetingModel != null) {
            return meetingModel.getUserInfo().getUid();
        } else if (rtcEngine != null) {
            return rtcEngine.getCurrentUid();
        }
        // Falls back to "0" when neither a model nor an engine exists.
        return "0";
    }

    /**
     * Returns 1 for provider type 1 outside live meetings and 2 in all other cases; 2 is also the
     * role releaseMeeting sets on the engine.
     */
    public int getRoleType() {
        if (getMeetingModel() != null && getMeetingModel().getSdk().getProviderType() == 1 && !meetingModel.isLiveMeeting()) {
            Logger.d(TAG, "getAudienceRoleType: ROLE_TYPE_MASTER");
            return 1;
        }
        Logger.d(TAG, "getAudienceRoleType: ROLE_TYPE_AUDIENCE");
        return 2;
    }


    /**
     * Chooses how to leave from the role and the flags. A host or phone meeting that was not
     * kicked ends the channel, asks the server to destroy the meeting unless it already ended, and
     * refreshes the banner. Every other case leaves the channel and sends a quit unless the
     * meeting already ended. Then the shared teardown runs; rtcEngine stays allocated until the
     * next setMeetingModel releases it.
     */
    public void releaseMeeting() {
        cancelHeartbeat();
        cancelCallTimeout();

        if (recognizer != null) {
            recognizer.release();
        }

        if (meetingModel != null) {
            if (meetingModel.isHost() || meetingModel.isPhoneMeeting()) {
                if (!kickedFlag) {
                    if (rtcEngine != null) {
                        rtcEngine.endChannel(meetingModel.getSdk().getProviderRoomId());
                    }
                    if (!endedFlag) {
                        // Captured before the request because resetState nulls meetingModel right
                        // after, before the callback can run.
                        final boolean showShortHand = !meetingModel.isPhoneMeeting();
                        MeetingRequests.destroy(meetingModel.getRoomId(), new MeetingResponseCallback<MeetingDestroyCtoModel>() {
                            @Override
                            protected void onSuccess(MeetingDestroyCtoModel o) {
                                super.onSuccess(o);

                                if (showShortHand && o != null && !TextUtils.isEmpty(o.getShortHandUrl())) {
                                    Activity ac = AppContextHolder.getCurrentActivity();
                                    // Falls back to the application context when no activity is
                                    // shown or it is finishing.
                                    ContextWrapper context = ac == null || ac.isFinishing()
                                            ? AppContextHolder.getApplication() : ac;
                                    MeetingCallbackRegistry.getInstance().getShareHandler().
                                            openShortHand(context, o.getShortHandUrl(), o.getShortHandAppId(), o.getShortHandTitle());
                                }
                            }
                        });
                    }
                    MeetingBannerManager.getInstance().refresh();
                } else {
                    if (rtcEngine != null) {
                        rtcEngine.leaveChannel(meetingModel.getSdk().getProviderRoomId());
                    }
                    if (!endedFlag) {
                        MeetingRequests.quit(meetingModel.getRoomId(), new CommonRequestCallback());
                    }
                }
            } else {
                if (rtcEngine != null) {
                    rtcEngine.leaveChannel(meetingModel.getSdk().getProviderRoomId());
                }
                if (!endedFlag) {
                    MeetingRequests.quit(meetingModel.getRoomId(), new CommonRequestCallback());
                }
            }
        }
        stopMeetingService();
        MeetingEngineHolder.getInstance().release();
        clearEventHandler();
        reJoinHelper.release();
        // Kept in a local because resetState nulls the field; the devices are released only after
        // the engine's local media is disabled.
        LocalDeviceHelper releasedDevice = deviceHelper;
        resetState();
        if (rtcEngine != null) {
            // Leaves with an empty channel id and switches to role 2, so the kept engine stays out
            // of any channel.
            rtcEngine.leaveChannel("");
            rtcEngine.setClientRole(2);
        }
        disableRtc();
        if (releasedDevice != null) {
            releasedDevice.release();
        }

        // 清理会议中的通知
        NotificationHelper.getInstance().cancelNotification(BaseNotificationHelper.meetingIngNotificationId);

        MeetingFloatBall.getInstance().dismiss();
    }

    /**
     * Both disables and mutes local video and audio, so no local media goes out after a release.
     */
    public void disableRtc() {
        if (rtcEngine != null) {
            rtcEngine.enableLocalVideo(false);
            rtcEngine.enableLocalAudio(false);
            rtcEngine.muteLocalVideo(true);
            rtcEngine.muteLocalAudio(true);
        }
    }

    public void onDeviceChanged() {
        lifeCycleEvents.onDeviceUpdated();
    }

    public void onTransferFinished() {
        lifeCycleEvents.onFinishByTransfer();
    }

    /**
     * releaseMeeting plus clearCurrentMeeting; the event handlers that end a meeting call
     * releaseMeeting alone.
     */
    public void destroy() {
        releaseMeeting();
        MeetingRoomManager.getInstance().clearCurrentMeeting();
    }

    public void addListener(LifeCycleListener listener) {
        lifeCycleEvents.add(listener);
    }

    /**
     * One listener slot for the screen on show: each call replaces the last one, null only
     * removes it.
     */
    public void setListener(LifeCycleListener listener) {
        if (screenListener != null) {
            lifeCycleEvents.remove(screenListener);
        }
        screenListener = listener;
        if (listener != null) {
            lifeCycleEvents.add(listener);
        }
    }

    /**
     * Safe to call more than once; after the first call eventHandler is null.
     */
    private void clearEventHandler() {
        if (eventHandler != null) {
            removeEventHandler(eventHandler);
            eventHandler = null;
        }
    }

    /**
     * Clamps to at least 1: 0 becomes 1 and 120 stays 120.
     */
    public void setRemaining(long delaySec) {
        if (timerHelper != null) {
            timerHelper.setRemaining(Math.max(delaySec, 1));
        }
    }

    /**
     * In host mode the local devices are reset before listeners hear of the transfer; the host
     * change is then applied locally without an event.
     */
    public void onHostChangedByMe(String adminId, String name) {
        if (meetingModel.isHostMode()) {
            refreshDevice();
        }
        lifeCycleEvents.onHostChangedByMySelf(adminId, name);
        changeHostFromServer(adminId, false, 0);
    }

    /**
     * Returns this so calls can be chained, as in forceDestroy.
     */
    public MeetingLifeCycleHelper setEndedFlag(boolean endedFlag) {
        this.endedFlag = endedFlag;
        return this;
    }

    public MeetingLifeCycleHelper setKickedFlag(boolean kickedFlag) {
        this.kickedFlag = kickedFlag;
        return this;
    }

    public MeetingCtoModel getMeetingModel() {
        return meetingModel;
    }

    public LocalDeviceHelper getDeviceHelper() {
        return deviceHelper;
    }

    public boolean isCalling() {
        if (isNotReady()) {
            return false;
        }
        return reJoinHelper.isCalling();
    }

    /**
     * Only connected devices are reset, so listeners get no event when nothing changed.
     */
    public void refreshDevice() {
        if (isNotReady()) {
            return;
        }
        if (deviceHelper.isConnected()) {
            deviceHelper.resetAll();
            lifeCycleEvents.onDeviceUpdated();
        }
    }

    public String getHostUserId() {
        if (isNotReady()) {
            return "";
        }
        return meetingModel.getHostUserId();
    }

    /**
     * Compares against the stored host user id; false before setup.
     */
    public boolean isHost(String adminUserId) {
        if (isNotReady()) {
            return false;
        }
        return TextUtils.equals(adminUserId, meetingModel.getHostUserId());
    }

    public boolean isHost() {
        if (isNotReady()) {
            return false;
        }
        return Me.get().isCurrentMe(meetingModel.getHostUserId());
    }

    /**
     * Passes when isCurrentMe accepts the id, even before setup, or when it equals the meeting
     * user's user id.
     */
    public boolean isHostOrOwner(String uid) {
        if (Me.get().isCurrentMe(uid)) {
            return true;
        }
        return meetingModel != null && TextUtils.equals(uid, meetingModel.getUserInfo().getUserId());
    }

    /**
     * An empty string when no meeting is set up, as with getMyUserId and getHostUserId.
     */
    public String getRoomId() {
        if (isNotReady()) {
            return "";
        }
        return meetingModel.getRoomId();
    }


    public String getMyUserId() {
        if (isNotReady()) {
            return "";
        }
        return meetingModel.getUserInfo().getUserId();
    }

    public long getTimeDelay() {
        return meetingModel.getTimeDelay();
    }

    public boolean isAudioMeeting() {
        if (isNotReady()) {
            return false;
        }
        return meetingModel.isAudioMeeting();
    }

    /**
     * Linked users are fetched again only when the mode really changed.
     */
    public void onModeChanged2(int mode) {
        if (changeMode(mode)) {
            refreshLinkedUsers();
        }
    }

    /**
     * Shares the file parked in the share state's pending data (set when a link succeeded), then clears it.
     */
    public void handlePendingShare() {
        com.zennoria.meeting.app.ui.main.MeetingState.ShareState shareState =
                com.zennoria.meeting.app.ui.main.MeetingState.getInstance().shareState;
        String fileId = shareState.pendingData;
        if (TextUtils.isEmpty(fileId) || isNotReady()) {
            return;
        }
        // The pending id is cleared before the request, so a second call does not share the same
        // file again; the request result is not inspected.
        shareState.clearPending();
        MeetingRequests.shareFile(getRoomId(), fileId, new CommonRequestCallback());
    }

    /**
     * An unchanged value is ignored. Otherwise the model, the listeners and then the recognizer
     * learn of the new state, in that order.
     */
    public void setSubtitleSwitch(boolean open) {
        if (isNotReady() || meetingModel.isSubtitleSwitch() == open) {
            return;
        }
        meetingModel.setSubtitleSwitch(open);
        lifeCycleEvents.onSubtitleSwitchChanged(open);
        recognizer.switchChanged();
    }

    /**
     * Forwards each recognized result to the listeners as it arrives.
     */
    private class RecognizeCallback implements Function1<RecognizeMessage.RecognizeData, kotlin.Unit> {
        @Override
        public kotlin.Unit invoke(RecognizeMessage.RecognizeData recognizeData) {
            Logger.d(TAG, "invoke: " + recognizeData.getText());
            lifeCycleEvents.onMessageCallback(recognizeData);
            return null;
        }
    }

    /**
     * Updates the model's title and tells listeners; meetingModel must be set.
     */
    public void setTitle(String title) {
        meetingModel.setTitle(title);
        lifeCycleEvents.onTitleChanged(title);
    }


    /**
     * The renderer view of a video stream; the engine draws into it once renderView binds a uid.
     */
    public SurfaceView createView(Context context) {
        return new SurfaceView(context);
    }

    /**
     * The controller that ends this meeting; ended marks the meeting as already over on the
     * server, so the following destroy sends no request.
     */
    public MeetingLifeCycleHelper getController(boolean ended) {
        return setEndedFlag(ended);
    }

    /**
     * Stops the running meeting's timers before the caller destroys it; ended as in getController.
     */
    public MeetingLifeCycleHelper stopMeeting(boolean ended) {
        cancelHeartbeat();
        cancelCallTimeout();
        return setEndedFlag(ended);
    }

    /**
     * The engine that binds video views to streams.
     */
    public BeautyManager getRenderManager() {
        return getRtcEngine();
    }

    /**
     * The stream uid of the screen that is shared now, or null.
     */
    public String getSharingHash() {
        return shareScreenUid;
    }

    public boolean isInFloatMode() {
        // Reports whether the float ball is showing now.
        return MeetingFloatBall.getInstance().isShowing();
    }

    /**
     * The more menu (file sharing and subtitles) is offered when this meeting has subtitles.
     */
    public boolean isMoreEnabled() {
        return isSubtitleAvailable();
    }

    /**
     * The current user counts as online at all times; others only after a join event since the
     * last reset, until a leave event removes them.
     */
    public boolean isUserOnline(String userId) {
        if (TextUtils.isEmpty(userId) || isNotReady()) {
            return false;
        }
        return Me.get().isCurrentMe(userId) || onlineUsers.contains(userId);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The ball stays hidden while no meeting runs.
     */
    public boolean shouldHideFloatBall() {
        return isNotReady();
    }

    /**
     * A leave of my own user id comes from my other device; this one stays in the meeting.
     */
    public boolean shouldIgnoreLeave(String userId) {
        return Me.get().isCurrentMe(userId);
    }

    /**
     * The caller's ring: remote audio stays muted until the callee joins (stopCallRing) or the
     * call times out.
     */
    public void startRing() {
        if (isNotReady()) {
            return;
        }
        rtcEngine.muteAllRemoteAudio(true);
        startCallTimeout();
    }
}
