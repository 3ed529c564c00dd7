/*
 * Wraps the Tencent iLive SDK as one shared room controller. init sets up the SDK and its
 * listeners once per app id, login signs in, and joinRoom or createRoom enters a room. The role,
 * camera, mic, speaker and screen-share methods act on the room and keep their own copies of that
 * state in flags. The members set records which member video sources are on; it is changed by
 * MemberStatusListener (handed to the ListenerHub) and by addMember, and emptied on join, create,
 * quit, destroy and resetState. The methods after the older-screens marker forward to the ones
 * above. init has to run before the SDK calls, and role changes reach the SDK only while logged in
 * and in a room.
 */
package com.galvonex.meeting.av.helper.main;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.adapter.CommonConstants;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomConfig;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.tools.quality.ILiveQualityData;
import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.av.callback.DefaultCallback;
import com.galvonex.meeting.av.callback.MeetingCallback;
import com.galvonex.meeting.av.callback.MemberStatusAdapter;
import com.galvonex.meeting.av.widget.VideoRenderParams;

import java.util.HashSet;
import java.util.Set;

/**
 * 管理房间，以及房主状态
 */
public class LiveRoomController implements RoomController {

    private static final String TAG = "g";
    /**
     * Shared controller, created on the first getInstance call and then returned by every later
     * call.
     */
    private static RoomController instance;

    /**
     * Set together with appId once initSdk has run, so init can skip a repeat call for the same
     * app id.
     */
    private boolean initialized = false;
    private int appId;
    /**
     * Login config JSON, built lazily by buildRoomConfigJson and reused for every later login.
     */
    private String roomConfigJson;

    /**
     * The mic, camera and screen-share flags are set by this class when it changes that state.
     * isMicEnabled, isFrontCamera, isSpeaking and isScreenSharing read these flags instead of
     * asking the SDK.
     */
    private boolean micEnabled;
    private boolean cameraEnabled;
    private boolean screenSharing;
    private boolean joining;
    /**
     * Member video sources that are on. Lookups such as containsMember build a new
     * VideoRenderParams, so they depend on that class's equals and hashCode.
     */
    private Set<VideoRenderParams> members = new HashSet<>();
    /** Told when the room is closed (closeRoom). */
    private final Set<MeetingCallback> roomCallbacks = new HashSet<>();
    /**
     * Starts on; setSpeakerEnabled and resetState are the only places that change it.
     */
    private boolean speakerEnabled = true;

    /**
     * One hub for the SDK event handler and the message, connection and member status listeners,
     * built around this class's MemberStatusListener.
     */
    private RoomListeners listeners = new ListenerHub(new MemberStatusListener());

    public static RoomController getInstance() {
        if (instance == null) {
            instance = new LiveRoomController();
        }
        return instance;
    }

    @Override
    public boolean isLogin() {
        return ILiveLoginManager.getInstance().isLogin();
    }

    @Override
    public String getMyUserId() {
        return ILiveLoginManager.getInstance().getMyUserId();
    }

    @Override
    public void init(Context context) {
        // Uses the same default app id that the two-argument init falls back to when given 0.
        init(context, 1400026808);
    }

    @Override
    public void setLiveMasterRole() {
        // Goes through changeRole, so it does nothing unless the user is logged in and in a room.
        changeRole("LiveMaster");
    }

    @Override
    public void setLiveGuestRole() {
        changeRole("LiveGuest");
    }

    private String buildRoomConfigJson() {
        // Builds the JSON only while the field is null or empty; after that the same string is
        // returned.
        if (TextUtils.isEmpty(roomConfigJson)) {
            roomConfigJson = "{\"audio\":{\"aec\":1,\"agc\":1,\"ans\":1,\"anti_dropout\":1,\"au_scheme\":1,\"channel\":1,\"codec_prof\":4129,\"frame\":20,\"kbps\":30,\"max_antishake_max\":1000,\"max_antishake_min\":400,\"min_antishake\":80,\"sample_rate\":16000,\"silence_detect\":1},\"is_default\":0,\"net\":{\"rc_anti_dropout\":1,\"rc_init_delay\":-1,\"rc_max_delay\":-1},\"role\":\"LiveGuest\",\"type\":1,\"video\":{\"anti_dropout\":1,\"codec_prof\":-1,\"format\":-2,\"format_fix_height\":368,\"format_fix_width\":640,\"format_max_height\":-1,\"format_max_width\":-1,\"fps\":20,\"fqueue_time\":-1,\"live_adapt\":-1,\"maxkbps\":1000,\"maxqp\":-1,\"minkbps\":500,\"minqp\":-1,\"qclear\":-1,\"small_video_upload\":0}}";
        }
        return roomConfigJson;
    }

    /**
     * 初始化ILiveSDK并注册SDK监听器。
     *
     * @param mainActivity
     * @param aid          各子业务在腾讯云平台申请的唯一id号，必须要有，该id与视频密切相关，请拿您从腾讯云申请所得的id值进行填入,否则会导致初始化等后台服务失败！
     */
    @Override
    public void init(Context mainActivity, int aid) {
        // 0 means no id was given, so the default id is used.
        if (aid == 0) {
            aid = 1400026808;
        }
        // A repeat call with the same id returns at once. A different id runs the full setup again
        // on the SDK.
        if (initialized && appId == aid) {
            //sdk初始化一次就够了，uid可以切多次
            return;
        }
        // Channel mode is set and any earlier login is dropped before initSdk, so a switch to
        // another app id starts with no user logged in.
        ILiveSDK.getInstance().setChannelMode(CommonConstants.E_ChannelMode.E_ChannelIMSDK);
        ILiveLoginManager.getInstance().iLiveLogout();
        ILiveSDK.getInstance().initSdk(mainActivity, aid);
        // Listeners are registered after initSdk, and only then is the controller marked
        // initialized.
        registerListeners();
        appId = aid;
        initialized = true;
    }

    private void registerListeners() {
        // Clearing first means a second init with a new id does not leave the old handler
        // registered next to the new one.
        ILiveSDK.getInstance().clearEventHandler();
        ILiveSDK.getInstance().addEventHandler(listeners.getEventHandler());

        /*
         * 设置房间消息监听器
         */
        ILiveRoomManager.getInstance()
                .init(new ILiveRoomConfig<>().setRoomMsgListener(listeners.getMessageListener()));
        /*
         * 设置不同状态事件监听器 ConnectListener
         */
        TIMManager.getInstance().setConnectionListener(listeners.getConnListener());
    }

    @Override
    public void login(String identifier, String password, final MeetingCallback callback) {
        // Every login sends the same cached room config JSON along with the credentials.
        ILiveLoginManager.getInstance().iLiveLogin(
                identifier, password,
                buildRoomConfigJson(),
                callback);
    }

    @Override
    public void logout(final MeetingCallback callback) {
        ILiveLoginManager.getInstance().iLiveLogout(callback);
    }

    @Override
    public boolean isLoggedInAs(String identifier, String password) {
        // Login is checked first. Then the identifier must equal the current user id and the
        // password the stored user sig; TextUtils.equals treats two nulls as equal.
        return isLogin()
                && TextUtils.equals(ILiveLoginManager.getInstance().getMyUserId(), identifier)
                && TextUtils.equals(ILiveLoginManager.getInstance().getLoginUserSig(), password);
    }

    @Override
    public boolean isEnterRoom() {
        return ILiveRoomManager.getInstance().isEnterRoom();
    }

    @Override
    public void setGuestRole() {
        // Camera and mic go off before the switch to the Guest role.
        setCameraEnabled(false);
        setMicEnabled(false);
        changeRole("Guest");
    }

    @Override
    public void upVideo() {
        // Camera and mic go on before the switch to LiveGuest, the reverse of setGuestRole.
        setCameraEnabled(true);
        setMicEnabled(true);
        changeRole("LiveGuest");
    }

    @Override
    public void requestVideoData(VideoRenderParams param) {
        // Asks the SDK for the video of this member's identifier and source type.
        ILiveSDK.getInstance().getContextEngine().requestUserVideoData(
                param.getIdentifier(), param.getSrcType());
    }

    @Override
    public void cancelAllMemberVideos() {
        // Loops over a copy, so a listener that changes members during the notification cannot
        // break the loop.
        for (VideoRenderParams param : new HashSet<>(members)) {
            listeners.notifyMemberStatusChanged(param, true);
        }
    }

    @Override
    public VideoRenderParams findMemberByIdentifier(String identifier) {
        // Returns the first member whose matchesCamera accepts the identifier, or null when none
        // does.
        for (VideoRenderParams param : members) {
            if (param.matchesCamera(identifier)) {
                return param;
            }
        }
        return null;
    }

    public boolean isVideoOn(String identifier) {
        // Video counts as on when any of source types 1, 2 or 3 for this identifier is in members.
        return containsMember(identifier, 1)
                || containsMember(identifier, 2)
                || containsMember(identifier, 3);
    }


    @Override
    public void setCameraEnabled(boolean cameraEnabled) {
        // The front camera is the fallback if reading the current camera id from the SDK throws.
        int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        try {
            cameraId = ILiveRoomManager.getInstance().getCurCameraId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ILiveRoomManager.getInstance().enableCamera(cameraId, cameraEnabled);
        this.cameraEnabled = cameraEnabled;
    }

    @Override
    public void setMicEnabled(boolean micEnabled) {
        ILiveRoomManager.getInstance().enableMic(micEnabled);
        this.micEnabled = micEnabled;
    }

    @Override
    public boolean isNetworkGood() {
        // Outside a room, or when the SDK has no quality data yet, the network counts as good.
        if (!isEnterRoom()) {
            return true;
        }
        final ILiveQualityData qualityData = ILiveRoomManager.getInstance().getQualityData();
        if (qualityData == null) {
            return true;
        }
        // 自己在发视频时看上行丢包率，否则看下行丢包率
        int loss = isVideoOn(getMyUserId()) ? qualityData.getSendLossRate() : qualityData.getRecvLossRate();
        // A loss of at most 2000 is good. For example, a send loss of 2500 while sending video
        // returns false.
        return loss <= 2000;
    }

    @Override
    public void enableBeautyFilter() {
        // Turns on both the beauty and the whitening filters at level 3.
        ILiveRoomManager.getInstance().enableBeauty(3);
        ILiveRoomManager.getInstance().enableWhite(3);
    }

    @Override
    public void switchCamera() {
        // The front camera switches to the back one; any other current id switches to the front
        // one.
        ILiveRoomManager.getInstance().switchCamera(ILiveRoomManager.getInstance().getCurCameraId()
                == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT
        );
    }

    @Override
    public void initRootViews(ILiveRootView[] views) {
        ILiveRoomManager.getInstance().initRootViewArr(views);
    }

    @Override
    public ILiveRootView[] getRoomViews() {
        return ILiveRoomManager.getInstance().getRoomViewArr();
    }

    @Override
    public void initRootView(ILiveRootView view) {
        // Wraps the single view in a one-element array for initRootViews.
        initRootViews(new ILiveRootView[]{view});
    }

    @Override
    public void joinRoom(int groupId, String hostId, String controlRole, boolean autoCamera, boolean enableBean, MeetingCallback callback) {
        // Members are cleared and the flags reset before the SDK call, so status events from the
        // new room start from an empty set. autoCamera sets both the camera and the mic.
        clearMembers();
        micEnabled = cameraEnabled = autoCamera;
        joining = true;
        screenSharing = false;

        // The option opens the front camera and registers the hub's member status listener for
        // this room.
        ILiveRoomManager.getInstance().joinRoom(
                groupId,
                new ILiveRoomOption(hostId)
                        .groupType("ChatRoom")
                        .autoFocus(true)
                        .controlRole(controlRole)
                        .autoCamera(autoCamera)
                        .autoMic(autoCamera)
                        .cameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                        .autoRender(enableBean)
                        .setRoomMemberStatusLisenter(listeners.getMemStatusListener()),
                callback);
    }

    @Override
    public void createRoom(int groupId, String controlRole, boolean autoCamera, boolean enableBean, MeetingCallback callback) {
        // Resets the same state as joinRoom before the SDK call.
        clearMembers();
        micEnabled = cameraEnabled = autoCamera;
        joining = true;
        screenSharing = false;

        // The current user is the host. Unlike joinRoom, this sets authBits to -1L, video receive
        // and video modes of 1, and an exception listener that only logs.
        ILiveRoomManager.getInstance().createRoom(
                groupId,
                new ILiveRoomOption(ILiveLoginManager.getInstance().getMyUserId())
                        .groupType("ChatRoom")
                        .controlRole(controlRole)
                        .autoFocus(true)
                        .autoCamera(cameraEnabled)
                        .autoMic(micEnabled)
                        .cameraId(
                                Camera.CameraInfo.CAMERA_FACING_FRONT)
                        .authBits(-1L)
                        .videoRecvMode(1)
                        .videoMode(1)
                        .autoRender(enableBean)
                        .setRoomMemberStatusLisenter(listeners.getMemStatusListener())
                        .exceptionListener(new ILiveRoomOption.onExceptionListener() {
                            @Override
                            public void onException(int exceptionID, int errCode, String errMsg) {
                                Logger.d(TAG, "onException: exceptionId=" + exceptionID + ";errCode=" + errCode + ";errMsg=" + errMsg);
                            }
                        }),
                callback);
    }

    private void changeRole(String controlRole) {
        // Outside a login or a room the call is skipped without any callback; otherwise
        // DefaultCallback takes the SDK's result.
        if (isLogin() && isEnterRoom()) {
            ILiveRoomManager.getInstance().changeRole(
                    controlRole,
                    new DefaultCallback());
        }
    }

    @Override
    public void refreshFrontCameraState() {
        // This user's own view gets isFrontCamera, which is false while the camera is off. Every
        // other view is marked as front camera.
        if (getRoomViews() != null) {
            for (ILiveRootView rootView : getRoomViews()) {
                rootView.setFrontCamera(
                        Me.get().isCurrentMe(rootView.getIdentifier()) ?
                                isFrontCamera()
                                : true);
            }
        }
    }

    @Override
    public void leaveRoom() {
        // Same as quitRoom, with DefaultCallback taking the result.
        quitRoom(new DefaultCallback());
    }

    @Override
    public void quitRoom(final MeetingCallback callback) {
        // Members are cleared and micEnabled is set back to true before the SDK quits the room.
        // The other flags are reset by resetState.
        clearMembers();
        micEnabled = true;
        ILiveRoomManager.getInstance().quitRoom(callback);
    }

    @Override
    public int getRoomId() {
        // Returns -1 when not in a room.
        return isEnterRoom()
                ? ILiveRoomManager.getInstance().getRoomId() : -1;
    }

    public boolean isFrontCamera() {
        // Returns false while the camera is off, even if the front camera is the selected one.
        return cameraEnabled
                && ILiveRoomManager.getInstance().getCurCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public boolean isMicEnabled() {
        return micEnabled;
    }

    @Override
    public boolean isMember(VideoRenderParams param) {
        return members.contains(param);
    }

    @Override
    public void destroy() {
        clearMembers();
        // Members are cleared before the SDK room manager is torn down.
        ILiveRoomManager.getInstance().onDestory();
    }

    @Override
    public boolean hasVideo() {
        // True if one of this user's video sources is in members, or if the SDK reports an active
        // camera, that is, a camera id other than -1.
        return isVideoOn(getMyUserId())
                || ILiveRoomManager.getInstance().getActiveCameraId() != -1;
    }

    @Override
    public void pauseLive() {
        // Pausing and resuming are passed on only while in a room.
        if (isEnterRoom()) {
            ILiveRoomManager.getInstance().onPause();
        }
    }

    @Override
    public void resumeLive() {
        if (isEnterRoom()) {
            ILiveRoomManager.getInstance().onResume();
        }
    }

    @Override
    public void clearMembers() {
        members.clear();
    }

    @Override
    public boolean containsMember(String identifier, int srcType) {
        // Builds a new VideoRenderParams from the two values and looks it up by equality.
        return members.contains(new VideoRenderParams(identifier, srcType));
    }

    @Override
    public boolean isScreenSharing() {
        return screenSharing;
    }

    @Override
    public void updateVideoMirror(ILiveRootView rootView) {
        // Mirroring counts as on when the room has no option to read it from.
        boolean isLocalReflectionOpen = true;
        if (ILiveRoomManager.getInstance().getOption() != null) {
            isLocalReflectionOpen = ILiveRoomManager.getInstance().getOption().isHostMirror();
        }
        Logger.d(TAG, "updateVideoMirror: " + rootView.getVideoView().isLocal() + "|" + isLocalReflectionOpen + "|" + isFrontCamera());
        // Mirrors only a local view showing the front camera with host mirroring on. setMirror is
        // called only when the current state differs.
        if (rootView.getVideoView().isLocal() && isLocalReflectionOpen && isFrontCamera()) {
            // 手机自己的开启镜像以及前置摄像头开启了，才做镜像
            if (!rootView.getVideoView().isMirror()) {
                rootView.getVideoView().setMirror(true);
            }
        } else {
            if (rootView.getVideoView().isMirror()) {
                rootView.getVideoView().setMirror(false);
            }
        }

        // Only the local view has its front-camera flag updated.
        if (rootView.getVideoView().isLocal()) {
            rootView.setFrontCamera(isFrontCamera());
        }
    }

    @Override
    public Set<VideoRenderParams> getMembers() {
        // Returns the live set itself, so a caller's changes affect this controller's members.
        return members;
    }

    @Override
    public RoomListeners getListeners() {
        return listeners;
    }

    /**
     * Adds a member's source when its video turns on and removes it when the video turns off,
     * after the adapter's own handling.
     */
    private class MemberStatusListener extends MemberStatusAdapter {
        @Override
        public void onMemberStatusChanged(VideoRenderParams param, boolean isVideoOn) {
            super.onMemberStatusChanged(param, isVideoOn);
            if (isVideoOn) {
                members.add(param);
            } else {
                members.remove(param);
            }
        }
    }

    /**
     * Runs DefaultCallback's handling first, then forwards the same event to the given callback,
     * which may be null.
     */
    private static class CallbackWrapper extends DefaultCallback {
        private MeetingCallback callback;

        private CallbackWrapper(MeetingCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailed(int errCode, String errInfo) {
            super.onFailed(errCode, errInfo);
            if (callback != null) {
                callback.onFailed(errCode, errInfo);
            }
        }

        @Override
        public void onFinished() {
            super.onFinished();
            if (callback != null) {
                callback.onFinished();
            }
        }

        @Override
        public void onSucceeded() {
            super.onSucceeded();
            if (callback != null) {
                callback.onSucceeded();
            }
        }
    }

    @Override
    public void setScreenShare(boolean open, final MeetingCallback callback) {
        if (open) {
            // screenSharing is set on success before the caller's onSucceeded runs, so the caller
            // already sees the new value; on failure the flag is unchanged.
            ILiveRoomManager.getInstance().enableScreen(LiveConstants.Screen.TYPE_SHARE, true, new CallbackWrapper(callback) {
                @Override
                public void onSucceeded() {
                    screenSharing = true;
                    super.onSucceeded();
                }
            });
        } else {
            ILiveRoomManager.getInstance().disableScreen(new CallbackWrapper(callback) {
                @Override
                public void onSucceeded() {
                    screenSharing = false;
                    super.onSucceeded();
                }
            });
        }
    }


    // RoomController's names of the older screens, on the room above.

    @Override
    public void enterRoom(int roomId, String userSig, String groupId, boolean isMute, boolean camera, MeetingCallback callback) {
        // Older entry point that forwards to joinRoom.
        joinRoom(roomId, userSig, groupId, isMute, camera, callback);
    }

    @Override
    public void setMicEnabled(boolean enabled, MeetingCallback callback) {
        // The callback reports success right after the SDK call returns; it gets no SDK result.
        setMicEnabled(enabled);
        if (callback != null) {
            callback.onSucceeded();
        }
    }

    /** The room's sound: off mutes every member's audio on this phone. */
    @Override
    public void setSpeakerEnabled(boolean enabled) {
        speakerEnabled = enabled;
        ILiveRoomManager.getInstance().enableSpeaker(enabled);
    }

    @Override
    public VideoRenderParams getMemberById(String memberId) {
        return findMemberByIdentifier(memberId);
    }

    /** The room entered is the group's; the room keeps no title, so the title is not compared. */
    @Override
    public boolean isSameRoom(String roomGroup, String roomTitle) {
        return isEnterRoom() && TextUtils.equals(getGroupId(), roomGroup);
    }

    @Override
    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    /** This user is heard: mike on and the room's sound on. */
    @Override
    public boolean isSpeaking() {
        return micEnabled && speakerEnabled;
    }

    @Override
    public void addVideoView(ILiveRootView params) {
        initRootView(params);
    }

    @Override
    public void addVideoViews(ILiveRootView[] views) {
        initRootViews(views);
    }

    @Override
    public ILiveRootView[] getVideoViews() {
        return getRoomViews();
    }

    @Override
    public void addMember(VideoRenderParams params) {
        // The source is recorded as a member first, then its video data is requested.
        members.add(params);
        requestVideoData(params);
    }

    @Override
    public boolean hasMember(VideoRenderParams params) {
        return isMember(params);
    }

    @Override
    public void removeVideoView(ILiveRootView view) {
        // Closes the view's video; the view stays in the SDK's view array.
        view.closeVideo();
    }

    @Override
    public void releaseVideoViews() {
        // Closes video on every room view; does nothing when there are no views.
        ILiveRootView[] views = getRoomViews();
        if (views != null) {
            for (ILiveRootView view : views) {
                view.closeVideo();
            }
        }
    }

    @Override
    public RoomListeners getListenerRegistry() {
        return getListeners();
    }

    @Override
    public void removeRoomCallback(MeetingCallback callback) {
        roomCallbacks.remove(callback);
    }

    @Override
    public void addRoomCallback(MeetingCallback callback) {
        roomCallbacks.add(callback);
    }

    @Override
    public void closeRoom() {
        // Room callbacks are told only when the quit succeeds. The loop runs over a copy, so a
        // callback can remove itself.
        quitRoom(new DefaultCallback() {
            @Override
            public void onSucceeded() {
                super.onSucceeded();
                for (MeetingCallback callback : new HashSet<>(roomCallbacks)) {
                    callback.onSucceeded();
                }
            }
        });
    }

    @Override
    public void resumeVideo() {
        resumeLive();
    }

    @Override
    public void pauseVideo() {
        pauseLive();
    }

    @Override
    public void muteAll() {
        // Only this user's mic is turned off; other members' audio is untouched.
        setMicEnabled(false);
    }

    @Override
    public void unmuteAll() {
        // Only this user's mic is turned on.
        setMicEnabled(true);
    }

    @Override
    public void resetState() {
        // Resets the local state only, with no SDK call. Unlike quitRoom, it also clears the
        // camera, screen-share, joining and speaker flags.
        clearMembers();
        micEnabled = true;
        cameraEnabled = false;
        screenSharing = false;
        joining = false;
        speakerEnabled = true;
    }

    @Override
    public String getGroupId() {
        // The group id comes from the SDK's current room.
        return ILiveRoomManager.getInstance().getIMGroupId();
    }

    /** That video source (action is its source type) of the member sends nothing. */
    @Override
    public boolean isMemberMuted(String id, int action) {
        return !containsMember(id, action);
    }
}
