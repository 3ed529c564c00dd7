/*
 * Shows a floating call window that displays either a contact's video stream or their photo, and
 * hides or tears it down as the room changes. show builds the dialog, sizes both views from the
 * stream's width and height, registers three listeners with LiveRoomController and picks video or
 * photo. dismiss removes those same listeners and destroys the dialog and control bar. The
 * listeners switch between video and photo or close the window on commands, network loss and
 * stream changes. Subclasses supply the start-button action, dismissal and destruction through
 * abstract hooks.
 */
package com.galvonex.meeting.av.window;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.BitmapUtils;
import com.melvenix.android.util.ToastUtil;
import com.tencent.ilivesdk.view.BaseVideoView;
import com.galvonex.context.AppContextHolder;
import com.galvonex.common.ui.floating.BaseFloatView;
import com.galvonex.common.ui.floating.CommonDialog;
import com.galvonex.meeting.av.R;
import com.galvonex.meeting.av.callback.DefaultCallback;
import com.galvonex.meeting.av.callback.HeartbeatCallbackAdapter;
import com.galvonex.meeting.av.callback.NetworkStateListener;
import com.galvonex.meeting.av.callback.RoomCallbackAdapter;
import com.galvonex.meeting.av.callback.RoomSessionListener;
import com.galvonex.meeting.av.callback.TencentCmdAdapter;
import com.galvonex.meeting.av.callback.TencentCmdListener;
import com.galvonex.meeting.av.callback.TencentMemberStatusListener;
import com.galvonex.meeting.av.helper.FloatViewController;
import com.galvonex.meeting.av.helper.LiveCommands;
import com.galvonex.meeting.av.helper.main.LiveRoomController;
import com.galvonex.meeting.av.widget.MyILiveRootView;
import com.galvonex.meeting.av.widget.VideoRenderParams;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.common.util.AppForegroundChecker;

/**
 * 音视频窗口
 */
public abstract class BaseMeetingWindow {
    /**
     * Rebuilt by initView on each show; it stays null until the first show, which is why dismiss
     * checks it.
     */
    private CommonDialog dialog;

    private ImageView avatarView;
    private MyILiveRootView videoRootView;
    private FloatViewController actionBar;
    /**
     * Set to true only after show has finished every step, and reset to false by dismiss.
     */
    private boolean windowShown;

    /**
     * 对方的联系信息
     */
    private LivePerson callInfo;

    /**
     * Only events for the contact in callInfo are handled; callInfo is set in show before
     * setupWindow registers this listener.
     */
    private TencentMemberStatusListener onTencentMemberStatusCallback = new TencentMemberStatusListener() {
        @Override
        public void onMemberStatusChanged(VideoRenderParams identifier, boolean isEnable) {
            if (identifier.sameIdentifier(callInfo.getLiveId())) {
                if (!isEnable) {
                    if (identifier.isCameraStream()) {
                        // A stopped camera stream shows the photo only if the view is rendering a
                        // camera stream; a secondary stream on screen stays.
                        if (videoRootView.getRenderParams().isCameraStream())
                            showPersonAvatar(callInfo);
                        return;
                    } else if (identifier.isSecondaryStream()) {
                        // A stopped secondary stream falls back to whatever the controller still
                        // holds for this member, or to the photo if it holds nothing.
                        VideoRenderParams liveParams = LiveRoomController.getInstance()
                                .findMemberByIdentifier(callInfo.getLiveId());
                        if (liveParams != null)
                            identifier = liveParams;
                        else {
                            showPersonAvatar(callInfo);
                            return;
                        }
                    } else {
                        // Other stopped stream kinds leave the view as it is.
                        return;
                    }
                } else {
                    if (!identifier.isSecondaryStream()) {
                        // A newly enabled camera stream does not replace video already playing,
                        // while an enabled secondary stream always takes over.
                        if (videoRootView.getVideoView().hasVideo()) {
                            return;
                        }
                    }
                }
                showAvatar(identifier);
            }
        }
    };
    /**
     * 腾讯<命令消息>回调
     */
    private TencentCmdListener onTencentCmdCallback = new TencentCmdAdapter() {
        @Override
        public void onMainScreenChanged(String id, int type) {
            super.onMainScreenChanged(id, type);
            // Renders the named user's stream with the given type.
            showAvatar(new VideoRenderParams(id, type));
        }

        @Override
        public void onAskDown() {
            super.onAskDown();
            // The role is lowered locally before the request is sent.
            LiveRoomController.getInstance().setGuestRole();
            LiveCommands.sendHostRequestB();
        }

        @Override
        public void onAskExit() {
            super.onAskExit();
            // The window closes at once, but leaving the room waits for the group-status send, and
            // it runs on success or failure because DefaultCallback calls onFinished in both
            // cases.
            close();
            LiveCommands.sendGroupStatus(new DefaultCallback() {
                @Override
                public void onFinished() {
                    super.onFinished();
                    LiveRoomController.getInstance().leaveRoom();
                }
            });
        }

        @Override
        public void onAskCloseSpeaker() {
            super.onAskCloseSpeaker();
            LiveCommands.sendHostRequestC();
        }
    };

    private NetworkStateListener networkListener = new RoomCallbackAdapter() {
        @Override
        public void onNetworkConnected() {
            super.onNetworkConnected();
            LiveCommands.enter();// 网络自动连接上携带音视频参数进入房间
        }

        @Override
        public void onRoomDisconnect() {
            super.onRoomDisconnect();
            // Disconnect and destroy both fully close the window and clear the current meeting,
            // instead of only hiding it.
            close();
        }

        @Override
        public void onRoomDestroy() {
            super.onRoomDestroy();
            close();
        }
    };

    /**
     * This class never registers this listener itself; it is reachable only through
     * getRoomStateListener.
     */
    private RoomSessionListener roomStateListener = new HeartbeatCallbackAdapter() {
        @Override
        public void onEnterRoom() {
            super.onEnterRoom();
            LiveCommands.enter();
        }

        @Override
        public void onEnd() {
            super.onEnd();
            // Room end closes the window fully, the same as a disconnect.
            close();
        }
    };


    /**
     * Must run after initView and applyLayoutSize, since it uses the dialog and both views. It
     * builds the control bar, whose click runs onStartClick, and shows the dialog only as its last
     * step.
     */
    private void setupWindow(VideoRenderParams selfRenderParams, LivePerson livePerson) {
        LiveRoomController.getInstance().initRootView(videoRootView);
        LiveRoomController.getInstance().refreshFrontCameraState();
        videoRootView.setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
        videoRootView.setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
        // These three registrations are undone in dismiss.
        LiveRoomController.getInstance().getListeners()
                .addStatusListener(onTencentCmdCallback)
                .addRoomListener(networkListener)
                .addMemberStatusListener(onTencentMemberStatusCallback);

        actionBar = new FloatViewController(dialog);
        actionBar.setClickListener(new BaseFloatView.OnClickListener() {
            @Override
            public void onClick() {
                onStartClick();
            }
        }).setup();//初始化控制栏view

        // Renders the given stream only if the controller already lists it as a member; otherwise
        // the photo stays until a member-status event switches to video.
        if (LiveRoomController.getInstance().isMember(selfRenderParams)) {
            showAvatar(selfRenderParams);
        } else {
            showPersonAvatar(livePerson);
        }

        dialog.show();
    }

    /**
     * Stops video and swaps in the avatar image, loaded through BitmapUtils.withSpec180Param with
     * common_img_people passed as the default drawable.
     */
    private void showPersonAvatar(LivePerson person) {
        videoRootView.closeVideo();
        videoRootView.setVisibility(View.GONE);
        avatarView.setVisibility(View.VISIBLE);

        ImageLoader.loadImage(dialog.getView().getContext(), BitmapUtils
                        .withSpec180Param(person.getPersonDetail().getPhotoUrl()), avatarView,
                R.drawable.common_img_people);
    }

    /**
     * When AppForegroundChecker allows it, the window is hidden (the meeting is not cleared) and
     * onPermissionGranted runs; otherwise only a toast appears and the window stays up.
     */
    private void onStartClick() {
        if (AppForegroundChecker.isForegroundOrAllowed()) {
            hide();
            onPermissionGranted();
        } else {
            ToastUtil.show(AppContextHolder.getApplication(),
                    com.galvonex.meeting.av.R.string.meeting_permission_background_open);
        }
    }

    /**
     * Both views get the same size, so switching between video and photo does not resize the
     * window.
     */
    private void applyLayoutSize(int mWidth, int mHeight) {
        ViewGroup.LayoutParams lp = videoRootView.getLayoutParams();
        Pair<Integer, Integer> size = computeWindowSize(mWidth, mHeight);
        lp.width = size.first;
        lp.height = size.second;
        videoRootView.setLayoutParams(lp);

        ViewGroup.LayoutParams lp2 = avatarView.getLayoutParams();
        lp2.width = size.first;
        lp2.height = size.second;
        avatarView.setLayoutParams(lp2);
    }

    /**
     * Width is based on the short screen side and the height limit on the long side, so rotation
     * gives the same result. Example with 1080 by 1920: a 480x640 stream gets w = 259.2 and h =
     * 345.6, which is below 576, so the size is 259x345.
     */
    private Pair<Integer, Integer> computeWindowSize(int mWidth, int mHeight) {
        int screenWidth = Math.min(dialog.getScreenWidth(), dialog.getScreenHeight());
        int screenHeight = Math.max(dialog.getScreenWidth(), dialog.getScreenHeight());
        // A zero or negative dimension falls back to the fixed meeting_dp_90 square, the same as
        // an exactly square stream.
        if (mWidth > 0 && mHeight > 0) {
            if (mWidth == mHeight) {
                int size = AppContextHolder.getApplication().getResources()
                        .getDimensionPixelOffset(com.galvonex.meeting.av.R.dimen
                                .meeting_dp_90);
                return Pair.create(size, size);
            } else if (mWidth < mHeight) {
                double w = screenWidth * 0.24;
                double h = w * mHeight / mWidth;
                // A very tall stream is made square: 100x1000 gives h = 2592, which is above 576,
                // so h becomes 259.2.
                if (h > screenHeight * 0.30) {
                    h = w;
                }
                return Pair.create((int) w, (int) h);
            } else {
                // Landscape streams get 36% of the short side, so 640x480 gives 388x291.
                double w = screenWidth * 0.36;
                double h = w * mHeight / mWidth;
                if (h > screenHeight * 0.30) {
                    h = w;
                }
                return Pair.create((int) w, (int) h);
            }
        } else {
            int size = AppContextHolder.getApplication().getResources()
                    .getDimensionPixelOffset(com.galvonex.meeting.av.R.dimen
                            .meeting_dp_90);
            return Pair.create(size, size);
        }
    }

    /**
     * Shared teardown for hide, close and a failed show; the null checks cover a show that failed
     * before the dialog or control bar was built. onDismissed runs last.
     */
    private void dismiss() {
        LiveRoomController.getInstance().getListeners()
                .removeStatusListener(onTencentCmdCallback)
                .removeRoomListener(networkListener)
                .removeMemberStatusListener(onTencentMemberStatusCallback);
        if (dialog != null)
            dialog.destroy();
        windowShown = false;
        if (actionBar != null)
            actionBar.release();
        onDismissed();
    }

    /**
     * Each call builds a new dialog on the application context and looks up the video and photo
     * views in its layout.
     */
    private void initView() {
        dialog = new CommonDialog.Builder(AppContextHolder.getApplication(),
                com.galvonex.meeting.av.R.layout.meeting_av_window_live)
                .build();

        videoRootView = dialog.getView().findViewById(
                com.galvonex.meeting.av.R.id.meeting_av_window_ilrv);
        avatarView = dialog.getView().findViewById(
                com.galvonex.meeting.av.R.id.meeting_av_window_iv);
    }

    /**
     * Despite its name, this hides the photo and renders the given stream in the video view.
     */
    protected void showAvatar(VideoRenderParams params) {
        avatarView.setVisibility(View.GONE);
        videoRootView.setVisibility(View.VISIBLE);
        videoRootView.setRenderParams(params);
    }

    /**
     * A window that is already up is torn down first, so listeners are never added twice.
     * Exceptions are logged and the partly shown window is dismissed.
     */
    protected void show(VideoRenderParams selfVideoRenderParams, int width, int height,
                        LivePerson call) {
        try {
            if (windowShown) {
                hide();
            }
            windowShown = false;
            // callInfo must be set before setupWindow registers the member listener that reads it.
            callInfo = call;

            // Sizing needs the views from initView, and setupWindow needs both the views and the
            // sizes.
            initView();
            applyLayoutSize(width, height);
            setupWindow(selfVideoRenderParams, call);
            onWindowShown();
            windowShown = true;
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }

    }


    protected RoomSessionListener getRoomStateListener() {
        return roomStateListener;
    }

    /**
     * Runs after setup and before windowShown becomes true; if it throws, show dismisses the
     * window.
     */
    protected void onWindowShown() {

    }

    /**
     * Called at the end of every dismiss, which covers hide, close and a failed show.
     */
    protected abstract void onDismissed();

    /**
     * Called from the start button after the window has been hidden and AppForegroundChecker has
     * allowed it.
     */
    protected abstract void onPermissionGranted();


    /**
     * Full exit: dismiss, then clear the current meeting, then destroy, in that order. The
     * room-end, disconnect, destroy and exit-command paths use this instead of hide.
     */
    public void close() {
        dismiss();
        MeetingRoomManager.getInstance().clearCurrentMeeting();
        destroy();
    }

    protected abstract void destroy();

    /**
     * Only dismisses and keeps the current meeting, unlike close.
     */
    public void hide() {
        dismiss();
    }
}
