/*
 * Drives the live-broadcast room screen. It keeps four pieces of state: the audience store, the
 * mic-connection manager, the sub-video seat allocator, and liveDataInstance, which carries every
 * value the screen observes. init registers listeners on LiveRoomController and LiveHelper, and
 * removeAllData unregisters them. Room commands and main-screen changes arrive through those
 * listeners, update the stores and are published through liveDataInstance. User actions send
 * LiveCommands messages or LiveRoomApi requests and publish results the same way. initIntent has
 * to run before loginAndJoin or update(String, long), because those methods use the
 * liveReadyHelper that initIntent creates.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.util.DeviceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.permission.SystemAlert;
import com.galvonex.meeting.av.bean.MsgParamsBean;
import com.galvonex.meeting.av.callback.DefaultCallback;
import com.galvonex.meeting.av.callback.MemberStatusAdapter;
import com.galvonex.meeting.av.callback.TencentCmdAdapter;
import com.galvonex.meeting.av.callback.TencentCmdListener;
import com.galvonex.meeting.av.callback.TencentMemberStatusListener;
import com.galvonex.meeting.av.callback.TencentMsgAdapter;
import com.galvonex.meeting.av.callback.TencentMsgListener;
import com.galvonex.meeting.av.helper.HeartBeatPoller;
import com.galvonex.meeting.av.helper.LiveCommands;
import com.galvonex.meeting.av.helper.TextMessageSender;
import com.galvonex.meeting.av.helper.main.LiveRole;
import com.galvonex.meeting.av.helper.main.LiveRoomController;
import com.galvonex.meeting.av.home.AbsAVViewModelImpl;
import com.galvonex.meeting.av.util.RotationUtils;
import com.galvonex.meeting.av.widget.VideoRenderParams;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.meeting.common.helper.PersonDetailCache;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.meeting.common.trace.TraceWriters;
import com.galvonex.meeting.live.LiveResource;
import com.galvonex.meeting.live.busi.ing.bean.LivingMsgBean;
import com.galvonex.meeting.live.busi.ing.bean.MemberBindInfo;
import com.galvonex.meeting.live.busi.ing.bean.RecordingStatus;
import com.galvonex.meeting.live.busi.ing.bean.VideoViewBindInfo;
import com.galvonex.meeting.live.busi.ing.floatball.FloatBallController;
import com.galvonex.meeting.live.busi.ing.floatball.FloatWindow;
import com.galvonex.meeting.live.busi.ing.helper.OrientationController;
import com.galvonex.meeting.live.busi.ing.helper.LikeTextHelper;
import com.galvonex.meeting.live.busi.ing.helper.LiveHelper;
import com.galvonex.meeting.live.busi.ing.helper.LiveShareHelper;
import com.galvonex.meeting.live.busi.ing.helper.SeatAllocator;
import com.galvonex.meeting.live.busi.ing.helper.broadcast.CreatorVideoBroadcast;
import com.galvonex.meeting.live.busi.ing.helper.broadcast.GuestVideoBroadcast;
import com.galvonex.meeting.live.busi.ing.helper.broadcast.VideoBroadcast;
import com.galvonex.meeting.live.busi.ing.helper.ready.CreatorReadyHelper;
import com.galvonex.meeting.live.busi.ing.helper.ready.GuestReadyHelper;
import com.galvonex.meeting.live.busi.ing.helper.ready.LiveReadyHelper;
import com.galvonex.meeting.live.busi.inviteconnect.MicConnectStore;
import com.galvonex.meeting.live.busi.member.MemberManager;
import com.galvonex.meeting.live.request.LiveRoomApi;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;
import com.galvonex.meeting.live.request.model.LiveUserCtoModel;
import com.galvonex.meeting.live.unify.LiveMeetingOpenActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.utils.CountdownTimer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LiveViewModelImpl extends AbsAVViewModelImpl implements ILiveViewModel {

    /**
     * onActivityResult compares against these codes. INVITE means people were picked for mic
     * invitations through MicConnectStore, and ALL means the member list was edited through
     * MemberManager. No branch in this class reads SHARE.
     */
    public static final int REQUEST_CODE_INVITE = 1001;
    public static final int REQUEST_CODE_ALL = 1002;
    public static final int REQUEST_CODE_SHARE = 1003;

    private static final String TAG = LiveViewModelImpl.class.getSimpleName();

    /**
     * Every state change in this class reaches the UI through a setValue or dispatch on one of
     * this holder's fields. Observers never read the stores directly.
     */
    private LiveHomeViewModel liveDataInstance = new LiveHomeViewModel();
    private LiveConnectManager iConnectPeople;
    private PeopleStore iAllPeople;

    private PersonDetailCache personSyncHelper;

    /**
     * The three room listeners and the main-screen listener are held in fields so that
     * removeAllData can unregister the exact objects init registered.
     */
    private TencentCmdListener onTencentCmdCallback = new CmdCallback();
    private TencentMemberStatusListener onTencentMemberStatusCallback = new MemberStatusCallback();
    private TencentMsgListener onTencentMsgCallback = new MessageListener();

    private OrientationController liveAutoOrientationHelper;
    private LiveHelper.MainScreenChangeListener onMainScreenChangeListener = new MainScreenListener();

    /**
     * Field initializers run after the super constructor returns and before the constructor body,
     * so this model and the listener fields are already set when init() runs.
     */
    private LiveCtoModel liveCtoModel = LiveHelper.getInstance().getLiveCtoModel();

    /**
     * Set by readyShowCommentEdit and consumed by the first positive height in changeViewHeight.
     * Keyboard offsets from other sources are therefore ignored.
     */
    private boolean flagComment;

    private CountdownTimer requestTimerHelper;
    /**
     * Set by requestMic and cleared in onAgreeConnect. It decides whether an incoming agree
     * command raises this user's video or only shows a tip.
     */
    private boolean hadRequestMic;

    private LiveReadyHelper liveReadyHelper;

    /**
     * Makes initIntent run once per ViewModel, so a second delivery of the intent does not build
     * another ready helper or join again.
     */
    private boolean hasProcessIntent = false;

    private VideoBroadcast iVideoBroadcast;
    private SeatAllocator liveSubVideoHelper;
    /**
     * Starts at 0 and is compared with each new landscape angle in onConfigurationChanged.
     */
    private int lastScreenRotation;
    /**
     * Set by close and processMeetingEnd. After that, MemberStatusCallback drops every status
     * change, so teardown events cannot rebind views.
     */
    private boolean disableUpdateUI;

    /**
     * Goes up once per incoming connect request, down once per agreeRequest, and back to 0 in
     * cleanUnReadConnectMsg. Whether it is positive drives the mic-request tip.
     */
    private int unreadConnectMsgCount;

    public LiveViewModelImpl() {
        super(LiveHelper.getInstance().getLiveCtoModel());
        // Registers this live meeting as the current meeting before init starts issuing requests.
        MeetingRoomManager.getInstance().setCurrentMeeting(new LiveMeetingOpenActivity(liveCtoModel));
        init();
    }

    /**
     * The ViewModel is scoped to the activity, so every fragment of that activity receives the
     * same instance and the same stores.
     */
    public static ILiveViewModel get(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(LiveViewModelImpl.class);
    }

    /**
     * Builds the helpers and wires their callbacks. It then registers the room listeners, loads
     * the creator and the current user, and, for the creator only, fetches the invitation list.
     */
    private void init() {
        iConnectPeople = new LiveConnectManagerImpl();
        iAllPeople = new PeopleStoreImpl();
        personSyncHelper = new PersonDetailCache();

        requestTimerHelper = new CountdownTimer();

        liveAutoOrientationHelper = new OrientationController();
        // The creator and guests get different broadcast strategies. The choice is fixed for the
        // ViewModel's lifetime.
        iVideoBroadcast = liveCtoModel.isCreator() ? new CreatorVideoBroadcast() : new GuestVideoBroadcast();
        // The seat count equals the connection limit set on iConnectPeople below, so a person who
        // passes canConnect normally also finds a free slot.
        liveSubVideoHelper = new SeatAllocator(liveCtoModel.getMaxVideoCount());
        LiveRoomController.getInstance().getListeners()
                .addStatusListener(onTencentCmdCallback)
                .addMemberStatusListener(onTencentMemberStatusCallback)
                .addTextMessageListener(onTencentMsgCallback);

        iConnectPeople.setTimeoutListener(new LiveConnectManager.OnConnectTimeoutListener() {
            @Override
            public void onTimeout(LivePerson p) {
                // The timeout only acts when the person still holds a sub-video slot; for -1
                // nothing is shown or freed. The view is switched to its no-video state and the
                // connection list republished before the slot is released, and the busy toast
                // shows the person's name.
                int slot = liveSubVideoHelper.getIndex(p);
                if (slot != -1) {
                    liveDataInstance.getVideoBindData().setValue(VideoViewBindInfo.createWithoutVideo(slot));
                    liveDataInstance.getConnectPeopleData().setValue(iConnectPeople);
                    liveSubVideoHelper.releaseUser(p);
                    liveDataInstance.getToastLiveData().setValue(DeviceUtils.getFormattedString(LiveResource.string.meeting_tip_format_busy, new Object[]{p.getPersonDetail().name}));
                }
            }
        });

        liveAutoOrientationHelper.setListener(new OrientationController.OrientationCallback() {
            @Override
            public void onOrientationEnabledChanged(boolean isLandscape) {
                // Both orientation callbacks only forward their value to the screen, which applies
                // the orientation itself.
                liveDataInstance.getAutoOrientationLiveData().setValue(isLandscape);
            }

            @Override
            public void onRequestedOrientationChanged(int rotation) {
                liveDataInstance.getOrientationLiveData().setValue(rotation);
            }
        });

        // The connection manager is limited to the room's video count and told who currently holds
        // the main screen.
        iConnectPeople.setMaxConnections(liveCtoModel.getMaxVideoCount());
        iConnectPeople.setCurrentUserId(liveCtoModel.getLiveMasterUid());
        updateCreatorAndMe();

        // Only the creator sees invited users, so other roles skip this request.
        if (isCreator()) {
            refreshInvitedUser();
        }
        LiveHelper.getInstance().addMainScreenListener(onMainScreenChangeListener);
    }

    /**
     * fromCreate chooses the creator or guest ready flow. It is captured by the listener below,
     * which changes behaviour only in onStart.
     */
    private void initReadyHelper(boolean fromCreate) {
        liveReadyHelper = fromCreate ?
                new CreatorReadyHelper(liveCtoModel) :
                new GuestReadyHelper(liveCtoModel);

        liveReadyHelper.setListener(new AbsAVViewModelImpl.Callback() {
            @Override
            public void onStart() {
                // On the creator path the base onStart is skipped. Guests get the base behaviour.
                if (!fromCreate) super.onStart();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // Once joining succeeds, a system notice is added to the chat and saved in
                // LiveHelper.
                addText(LivingMsgBean.createSysNoticeMsg());
            }

            @Override
            public void onRoleChanged(LiveRole newRole) {
                super.onRoleChanged(newRole);
                // Role changes from the ready flow go through notifyChangeRole, so repeated equal
                // roles are not re-emitted.
                notifyChangeRole(newRole);
            }
        });
    }

    /**
     * Loads the creator, and also the current user when they are not the creator. The member count
     * is republished only when the store reports that the add changed it, so a second load of the
     * same person does not emit.
     */
    private void updateCreatorAndMe() {
        personSyncHelper.getPersonAsync(liveCtoModel.getCreatorUid(), new PersonDetailCache.SingleResultCallback() {
            @Override
            public void onPersonLoaded(LivePerson p) {
                if (iAllPeople.addCreator(p)) {
                    liveDataInstance.getMemberCountData().setValue(iAllPeople.getCount());
                }
            }
        });

        if (!TextUtils.equals(liveCtoModel.getProviderUsrId(), liveCtoModel.getCreatorUid())) {
            personSyncHelper.getPersonAsync(liveCtoModel.getProviderUsrId(), new PersonDetailCache.SingleResultCallback() {
                @Override
                public void onPersonLoaded(LivePerson p) {
                    if (iAllPeople.addSelf(p)) {
                        liveDataInstance.getMemberCountData().setValue(iAllPeople.getCount());
                    }
                }
            });
        }
    }

    @Override
    public LiveCtoModel getLiveCtoModel() {
        return liveCtoModel;
    }

    @Override
    protected void closeFloatBall() {
        FloatBallController.getInstance().hide();
    }

    @Override
    public LiveHomeViewModel getLiveDataInstance() {
        return liveDataInstance;
    }

    @Override
    public void loginAndJoin() {
        // Fullscreen follows master status decided before joining. liveReadyHelper is null until
        // initIntent has run.
        liveAutoOrientationHelper.setFullscreen(isMaster());

        liveReadyHelper.start();
    }

    @Override
    public void initIntent(Intent intent) {
        // A second call returns here. This also means it will not join a second time.
        if (hasProcessIntent) {
            return;
        }
        hasProcessIntent = true;

        // If IS_FROM_CREATE is true, the guide is shown and the user joins. Otherwise the guide is
        // hidden; with IS_FROM_SUSPENDED true the UI is refreshed from the existing session, the
        // TIP extra is shown and no join happens, and with both false the user joins.
        boolean isFromCreate = intent.getBooleanExtra("IS_FROM_CREATE", false);

        initReadyHelper(isFromCreate);

        if (isFromCreate) {
            liveDataInstance.getGuideVisibleData().setValue(true);
        } else {
            liveDataInstance.getGuideVisibleData().setValue(false);

            boolean isSuspended = intent.getBooleanExtra("IS_FROM_SUSPENDED", false);

            if (isSuspended) {
                refresh();
                String tip = intent.getStringExtra("TIP");
                liveDataInstance.getTip().setValue(tip);
                return;
            }
        }

        loginAndJoin();
    }

    @Override
    public void requestMic() {
        // Sends the request, remembers it for onAgreeConnect, echoes it in the chat and starts the
        // 25-second countdown shown on screen.
        TraceWriters.getAttendeeWriter().write("MeetingLive_AskConnect");

        LiveCommands.requestMic();
        hadRequestMic = true;
        addText(LivingMsgBean.createRequestMicMsg());
        startRequestTimer();
    }

    @Override
    public void downMic() {
        // The local role is lowered before the command and the UI update, so the screen never
        // shows guest state while the controller is still publishing.
        LiveRoomController.getInstance().setGuestRole();
        LiveCommands.sendHostRequestB();
        notifyChangeRole(LiveRole.GUEST);
        liveAutoOrientationHelper.setFullscreen(false);
        addText(LivingMsgBean.createOffMicMsg());
    }

    @Override
    public void cleanUnReadConnectMsg() {
        unreadConnectMsgCount = 0;
        // The check is a reference comparison, so a null value also counts as "not false" and is
        // replaced with false. An existing false is left alone and not re-emitted.
        if (liveDataInstance.getMicRequestTipData().getValue() != Boolean.FALSE) {
            liveDataInstance.getMicRequestTipData().setValue(false);
        }
    }

    @Override
    public PeopleStore getAllPeople() {
        return iAllPeople;
    }

    @Override
    public LiveConnectManager getConnectPeople() {
        return iConnectPeople;
    }

    @Override
    public void ignoreRequest(LivePerson p) {
        // The list is republished only when something was actually removed.
        if (iConnectPeople.removeRequesting(p)) {
            liveDataInstance.getConnectPeopleData().setValue(iConnectPeople);
        }
    }

    @Override
    public void ignoreOver(LivePerson p) {
        if (iConnectPeople.removeLeft(p)) {
            liveDataInstance.getConnectPeopleData().setValue(iConnectPeople);
        }
    }

    @Override
    public void agreeRequest(LivePerson p) {
        // Only the creator can approve. For anyone else this method returns before the unread
        // count is touched.
        if (!isCreator()) {
            return;
        }

        // A request from the person who already holds the main screen is connected without a
        // sub-video slot, since their video is the main view.
        if (TextUtils.equals(p.getLiveId(), liveCtoModel.getLiveMasterUid())) {
            agreeConnectFinal(p);
        } else {
            if (!iConnectPeople.canConnect(p)) {
                // When the room is full, a toast with the limit is shown and nothing is connected.
                // A missing slot (-1) also connects nothing.
                liveDataInstance.getToastLiveData().setValue(DeviceUtils.getFormattedString(LiveResource.string.meeting_tip_format_out_of_connect, new Object[]{liveCtoModel.getMaxVideoCount()}));
            } else {
                int slot = liveSubVideoHelper.getOrAssignIndex(p);

                if (slot != -1) {
                    liveDataInstance.getMemberBindData().setValue(new MemberBindInfo(slot, p));
                    agreeConnectFinal(p);
                }
            }
        }
        // The unread count drops by one whether or not the connect succeeded. For example, 2
        // becomes 1 and the tip stays on, 1 becomes 0 and the tip turns off, and 0 stays 0 with
        // the tip off.
        int unReadCount = unreadConnectMsgCount;
        if (unReadCount > 0) {
            unReadCount -= 1;
            unreadConnectMsgCount = unReadCount;
        } else {
            unreadConnectMsgCount = 0;
        }
        liveDataInstance.getMicRequestTipData().setValue(!(unReadCount <= 0));
    }

    @Override
    public void inviteConnect(LivePerson p) {
        // Uses the same capacity and slot checks as agreeRequest. The slot binding is published
        // before the invite command is sent.
        if (!isCreator()) {
            return;
        }

        if (!iConnectPeople.canConnect(p)) {
            liveDataInstance.getToastLiveData().setValue(DeviceUtils.getFormattedString(LiveResource.string.meeting_tip_format_out_of_connect, new Object[]{liveCtoModel.getMaxVideoCount()}));
        } else {
            int slot = liveSubVideoHelper.getOrAssignIndex(p);

            if (slot != -1) {
                liveDataInstance.getMemberBindData().setValue(new MemberBindInfo(slot, p));
                inviteConnectFinal(p);
            }
        }
    }

    @Override
    public void sendText(String text) {
        // Sends the message to the room, then echoes it locally under the "me" label through
        // addText, which also saves it.
        TextMessageSender.sendText(text);
        addText(LivingMsgBean.createTextMsg(DeviceUtils.getStringById(LiveResource.string.meeting_me), text));
    }

    @Override
    public void like() {
        TraceWriters.getWriterForRole(isCreator()).write("MeetingLive_Like");
        // A random like text is chosen once and used both for the notice sent and the local echo,
        // so both sides show the same words.
        String likeText = LikeTextHelper.randomLikeText();
        TextMessageSender.sendNoticeText(likeText);
        addText(LivingMsgBean.createLikeMsg(DeviceUtils.getStringById(LiveResource.string.meeting_me), likeText));
    }

    @Override
    public void update() {
        refreshOrUpdate();
    }

    @Override
    public boolean isCreator() {
        // Compares the creator's id with the signed-in user. The overload below compares it with a
        // given id instead.
        return Me.get().isCurrentMe(liveCtoModel.getCreatorUid());
    }

    @Override
    public boolean isCreator(String liveId) {
        return TextUtils.equals(liveId, liveCtoModel.getCreatorUid());
    }

    @Override
    public boolean isMaster() {
        // The current user is master when they are the creator and no master is set yet, or when
        // the master id equals their own provider id. For example, a creator with an empty master
        // id gives true, and a guest whose id equals the master id gives true.
        return (isCreator() && TextUtils.isEmpty(liveCtoModel.getLiveMasterUid())) ||
                TextUtils.equals(liveCtoModel.getLiveMasterUid(), liveCtoModel.getProviderUsrId());
    }

    @Override
    public boolean isMaster(String liveId) {
        return TextUtils.equals(liveCtoModel.getLiveMasterUid(), liveId);
    }

    @Override
    public void agreeInvite() {
        // After accepting, the user goes straight onto video through upVideo, which also sets the
        // LIVE_GUEST role.
        LiveCommands.agreeInvite();
        upVideo();
    }

    @Override
    public void rejectInvite() {
        LiveCommands.rejectInvite();
    }

    @Override
    public void disconnect(LivePerson p) {
        // When the creator drops the person holding the main screen, the main role goes back to
        // the creator's own user id with role 1 before that person is notified.
        if (isMaster(p.getLiveId()) && isCreator()) {
            updateMaster(LiveRoomController.getInstance().getMyUserId(), 1);
        }
        LiveCommands.sendC2CNotifyB(p.getLiveId());
    }

    @Override
    public void disconnect(String uid, int action) {
        // Resolves the id to a person asynchronously, then uses the person-based disconnect. The
        // action argument is not read.
        personSyncHelper.getPersonAsync(uid, new PersonDetailCache.SingleResultCallback() {
            @Override
            public void onPersonLoaded(LivePerson p) {
                disconnect(p);
            }
        });
    }

    @Override
    public void setMute(boolean mute) {
        if (mute) {
            TraceWriters.getWriterForRole(isCreator())
                    .write("MeetingLive_Mute");
        }
        // The published mic state is read back from the controller, not taken from the requested
        // value.
        LiveRoomController.getInstance().setMicEnabled(!mute);
        liveDataInstance.getMicStateData().setValue(LiveRoomController.getInstance().isMicEnabled());
    }

    @Override
    public void update(String param, long long_param) {
        // Hands the value to the ready flow, so liveReadyHelper must already exist.
        liveReadyHelper.update(param, long_param);
    }

    @Override
    public void readyShowCommentEdit() {
        TraceWriters.getWriterForRole(isCreator()).write("MeetingLive_EnterComment");
        flagComment = true;
    }

    /**
     * A positive height moves the comment box only once after readyShowCommentEdit; zero or
     * negative resets the offset and the flag. For example, readyShowCommentEdit then 600 gives
     * offset 600, a second 600 is ignored, and 0 gives offset 0.
     */
    @Override
    public void changeViewHeight(int viewHeight) {
        if (viewHeight > 0) {
            if (flagComment == true) {
                flagComment = false;
                liveDataInstance.getKeyboardOffsetData().setValue(viewHeight);
            }
        } else {
            liveDataInstance.getKeyboardOffsetData().setValue(0);
            flagComment = false;
        }
    }

    @Override
    public void close() {
        super.close();
        // UI updates are disabled before any teardown, so member-status callbacks fired by leaving
        // cannot rebind views.
        disableUpdateUI = true;
        // The creator destroys the room on the server and locally, then ends the meeting. A guest
        // only quits. If still in the room, a guest also sends a group status, whose ExitCallback
        // destroys the controller once the send finishes.
        if (isCreator()) {
            LiveRoomApi.destroyRoom(liveCtoModel.getYzjRoomId());
            LiveRoomController.getInstance().destroy();
            processMeetingEnd();
        } else {
            LiveRoomApi.quitRoom(liveCtoModel.getYzjRoomId());
            if (LiveRoomController.getInstance().isEnterRoom())
                LiveCommands.sendGroupStatus(new ExitCallback());
        }

        if (liveReadyHelper != null)
            liveReadyHelper.destroy();

        TraceWriters.getWriterForRole(isCreator())
                .write("MeetingLive_Exit");

        // removeAllData also runs in onCleared, so close is followed by a second pass when the
        // ViewModel is cleared.
        removeAllData();
    }

    @Override
    public void share() {
        LiveRoomApi.getShareRooms(liveCtoModel.getYzjRoomId(), new MeetingResponseCallback<List<LiveShareCtoModel>>() {
            @Override
            protected void onSuccess(List<LiveShareCtoModel> data) {
                super.onSuccess(data);
                // Entries whose type is not shareable are removed from the received list in place.
                Iterator<LiveShareCtoModel> iterator = data.iterator();

                while (iterator.hasNext()) {
                    if (!LiveShareHelper.isShareableType(iterator.next().getType())) {
                        iterator.remove();
                    }
                }

                // The filtered list is published from inside the creator lookup callback, so it
                // appears only after that lookup completes.
                personSyncHelper.getPersonAsync(liveCtoModel.getCreatorUid(), new PersonDetailCache.SingleResultCallback() {
                    @Override
                    public void onPersonLoaded(LivePerson p) {
                        liveDataInstance.getShareListLiveData().setValue(data);
                    }
                });
            }
        });
    }

    @Override
    public void shareScreen() {
        TraceWriters.getWriterForRole(isCreator())
                .write("MeetingLive_Master_ShareScreen_Android");

        final String myId = liveCtoModel.getProviderUsrId();
        // This is a three-step chain: start the local screen share, then record this user as
        // master with role 2 on the server, then update the UI. Each step runs only inside the
        // previous step's success callback.
        LiveRoomController.getInstance().setScreenShare(true, new DefaultCallback() {
            @Override
            public void onSucceeded() {
                super.onSucceeded();
                com.galvonex.meeting.live.request.LiveRoomApi.updateMasterData(
                        liveCtoModel.getYzjRoomId(),
                        myId, 2,
                        new CommonRequestCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        super.onSuccess(data);
                        if (!com.galvonex.meeting.live.LiveSupport.isLiveBlocked()) {
                            // When live is not blocked, the camera is turned off while the screen
                            // is shared.
                            LiveRoomController.getInstance().setCameraEnabled(false);
                        }
                        // Keeping destroy-meeting false stops removeAllData from clearing
                        // LiveHelper, so room state survives while the floating window is shown.
                        setDestroyMeeting(false);

                        LiveHelper.getInstance().refreshMain(myId, 2);
                        LiveCommands.sendLiveRole(myId, 2);
                        FloatWindow.getInstance().show();
                        liveDataInstance.getScreenShared().setValue(true);
                    }

                    @Override
                    protected void onError(NetworkException e) {
                        super.onError(e);
                        // If the server update fails, the screen share is stopped again and,
                        // unless live is blocked, the camera comes back.
                        LiveRoomController.getInstance().setScreenShare(false, null);
                        if (!com.galvonex.meeting.live.LiveSupport.isLiveBlocked()) {
                            LiveRoomController.getInstance().setCameraEnabled(true);
                        }
                    }
                });
            }
        });
    }


    @Override
    public void readyShareScreen(FragmentActivity activity) {
        systemAlertHelper.checkPermission(activity, new SystemAlert.SystemAlertListener() {
            @Override
            public void onResult(boolean customAllow, boolean permitAllow) {
                super.onResult(customAllow, permitAllow);
                // The first flag says the permission is held; the second only that the user was
                // sent to the system's settings.
                if (customAllow) {
                    // The second flag is not used here; the screen only opens when the first flag
                    // is true.
                    liveDataInstance.getScreenOpenLiveData().setValue(true);
                }
            }
        });
    }

    @Override
    public void updateMaster(final String uid, final int role) {
        LiveRoomApi.updateMasterData(
                liveCtoModel.getYzjRoomId(),
                uid, role,
                new CommonRequestCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        super.onSuccess(data);
                        // Runs after the server accepts the change. The master id as it stands
                        // before refreshMain gets notify C, then the new role is broadcast to the
                        // room.
                        if (!TextUtils.isEmpty(liveCtoModel.getLiveMasterUid())) {
                            LiveCommands.sendC2CNotifyC(liveCtoModel.getLiveMasterUid());
                        }
                        LiveCommands.sendLiveRole(uid, role);

                        // The old main parameters must be read before refreshMain replaces them,
                        // because swapMain needs both the previous and the new main.
                        VideoRenderParams oldMain = LiveHelper.getInstance().getMainParams();
                        LiveHelper.getInstance().refreshMain(uid, role);
                        VideoRenderParams newMain = LiveHelper.getInstance().getMainParams();
                        swapMain(oldMain, newMain);
                    }
                });
    }

    /**
     * A one-shot countdown of 25000 ms. The percentage counts up as time runs out: 25000 ms left
     * gives 0, 12500 gives 50, and 0 gives 100.
     */
    private void startRequestTimer() {
        requestTimerHelper
                .setRepeat(false)
                .setTickCallback(new CountdownTimer.TickCallback() {
                    @Override
                    public void onTick(long msLeft, String strLeft) {
                        super.onTick(msLeft, strLeft);
                        int percent = (int) ((25000 - msLeft) * 100 / 25000);
                        String text = DeviceUtils.getFormattedString(LiveResource.string.meeting_request_mic_format_time, new Object[]{strLeft});
                        liveDataInstance.getRecordingStatusData().setValue(RecordingStatus.of(percent, text));
                    }

                    @Override
                    public void onTickStart(long msLeft, String strLeft) {
                        super.onTickStart(msLeft, strLeft);
                        // The start label uses a fixed "25" that matches the 25000 ms passed to
                        // start.
                        String text = DeviceUtils.getFormattedString(LiveResource.string.meeting_request_mic_format_time, new Object[]{"25"});
                        liveDataInstance.getRecordingStatusData().setValue(RecordingStatus.of(0, text));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        liveDataInstance.getRecordingStatusData().setValue(RecordingStatus.idle());
                    }
                })
                .setInterval(20)
                .start(25000, true);
    }

    private void stopRequestTimer() {
        // Stops the countdown and resets the status to idle, since a stopped timer does not reach
        // onFinish here.
        requestTimerHelper.stop();
        liveDataInstance.getRecordingStatusData().setValue(RecordingStatus.idle());
    }

    private void removeAllData() {
        // Stops the timer, releases the helpers and unregisters every listener that init added.
        // LiveHelper's shared state is cleared only when the meeting is marked for destruction.
        requestTimerHelper.stop();
        personSyncHelper.release();
        iConnectPeople.clear();
        iVideoBroadcast.release();
        liveAutoOrientationHelper.release();

        if (isDestroyMeeting()) {
            LiveHelper.getInstance().clear();
        }

        LiveRoomController.getInstance().getListeners()
                .removeStatusListener(onTencentCmdCallback)
                .removeMemberStatusListener(onTencentMemberStatusCallback)
                .removeTextMessageListener(onTencentMsgCallback);
        LiveHelper.getInstance().removeMainScreenListener(onMainScreenChangeListener);
    }

    private void inviteConnectFinal(LivePerson p) {
        // Sends the same notify A command as an agree, but records the person as invited rather
        // than connected.
        TraceWriters.getCreatorWriter().write("MeetingLive_InviteConnect");
        LiveCommands.sendC2CNotifyA(p.getLiveId());
        iConnectPeople.invite(p);
    }

    private void agreeConnectFinal(LivePerson p) {
        LiveCommands.sendC2CNotifyA(p.getLiveId());
        iConnectPeople.connect(p);

        liveDataInstance.getConnectPeopleData().setValue(iConnectPeople);

        // The pending-request banner is cleared only when it shows this exact person object
        // (reference comparison).
        if (p == liveDataInstance.getRequestUserLiveData().getValue()) {
            liveDataInstance.getRequestUserLiveData().setValue(null);
        }
    }

    /**
     * The first argument is the previous main, which is demoted; the second is the new main. If
     * the previous main is still a room member, it takes over the new main's sub-video slot, or
     * gets a new one through addNewVideo when the new main had none. If not, the new main's old
     * slot is emptied.
     */
    private void swapMain(VideoRenderParams newOldSub, VideoRenderParams mainParams) {
        final boolean findOldSub = LiveRoomController.getInstance().isMember(newOldSub);

        // The slot is looked up before the async person load, so the callback uses the slot that
        // existed when the swap began.
        final int slot = liveSubVideoHelper.findIndexByUserId(mainParams.getIdentifier());

        if (findOldSub) {
            personSyncHelper.getPersonAsync(newOldSub.getIdentifier(), new PersonDetailCache.SingleResultCallback() {
                @Override
                public void onPersonLoaded(LivePerson p) {
                    if (slot != -1) {
                        liveDataInstance.getVideoBindData().setValue(VideoViewBindInfo.create(newOldSub, true, slot));
                        liveSubVideoHelper.assignIndex(p, slot);
                        liveDataInstance.getMemberBindData().setValue(new MemberBindInfo(slot, p, false));
                    } else {
                        addNewVideo(p, newOldSub);
                    }
                }
            });
        } else {
            if (slot != -1) {
                liveDataInstance.getVideoBindData().setValue(VideoViewBindInfo.create(newOldSub, false, slot));
                liveSubVideoHelper.remove(slot);
            }
        }

        liveDataInstance.getRenderInfoLiveData().setValue(VideoViewBindInfo.createWithVideo(mainParams, true));
        iVideoBroadcast.onSwap();

        // Updates the current user's own role. If they were the old main, they become LIVE_GUEST
        // when still a member and GUEST otherwise. If they are the new main, they become
        // LIVE_MASTER.
        if (TextUtils.equals(liveCtoModel.getProviderUsrId(), newOldSub.getIdentifier())) {
            if (findOldSub) {
                LiveRoomController.getInstance().setLiveGuestRole();
                notifyChangeRole(LiveRole.LIVE_GUEST);
            } else {
                notifyChangeRole(LiveRole.GUEST);
            }
        } else if (TextUtils.equals(liveCtoModel.getProviderUsrId(), mainParams.getIdentifier())) {
            LiveRoomController.getInstance().setLiveMasterRole();
            notifyChangeRole(LiveRole.LIVE_MASTER);
        }
        liveAutoOrientationHelper.setFullscreen(isMaster());
    }

    private void upVideo() {
        // Starts publishing video, tells the host with request A and sets the LIVE_GUEST role.
        LiveRoomController.getInstance().upVideo();
        LiveCommands.sendHostRequestA();
        notifyChangeRole(LiveRole.LIVE_GUEST);
    }

    @Override
    protected void onCleared() {
        // Cleans up before the base class clears, whether or not close ran first.
        removeAllData();
        super.onCleared();
    }

    private void addNewVideo(LivePerson p, VideoRenderParams params) {
        // Adds a video only when a connection is allowed and a slot is free. It then requests the
        // stream, binds it to the slot and republishes the list if connect reports a change.
        if (iConnectPeople.canConnect(p)) {
            int slot = liveSubVideoHelper.getOrAssignIndex(p);
            if (slot != -1) {
                LiveRoomController.getInstance().requestVideoData(params);
                liveDataInstance.getVideoBindData().setValue(VideoViewBindInfo.create(params, true, slot));

                if (iConnectPeople.connect(p)) {
                    liveDataInstance.getConnectPeopleData().setValue(iConnectPeople);
                }
            }
        }
    }

    final void notifyChangeRole(LiveRole newRole) {
        // The role is written only when it differs from the current value, so observers see each
        // role change once.
        if (liveDataInstance.getRoleData().getValue() == null || liveDataInstance.getRoleData().getValue() != newRole) {
            liveDataInstance.getRoleData().setValue(newRole);
        }
    }

    final void addText(LivingMsgBean bean) {
        // Messages are saved in LiveHelper before dispatch, so a refreshed screen can show them
        // again.
        LiveHelper.getInstance().saveMessage(bean);
        liveDataInstance.getMsgData().dispatchMessage(bean);
    }

    private void refreshInvitedUser() {
        LiveRoomApi.getInvitations(liveCtoModel.getYzjRoomId(), new MeetingResponseCallback<LiveUserCtoModel>() {
            @Override
            protected void onSuccess(LiveUserCtoModel data) {
                super.onSuccess(data);
                // The invitee ids are stored first, and their details fill the waiting list once
                // they load.
                iAllPeople.setUserIds(data.getInviteeIds());

                personSyncHelper.getPersonsAsync(data.getInviteeIds(), new PersonDetailCache.ListResultCallback() {
                    @Override
                    public void onPersonsLoaded(List<LivePerson> persons) {
                        iAllPeople.setWaitingPeople(persons);
                    }
                });
            }
        });
    }


    @Override
    protected void refreshOnlineUser() {
        LiveRoomApi.getCurrentUser(liveCtoModel.getYzjRoomId(), new MeetingResponseCallback<LiveUserCtoModel>() {
            @Override
            protected void onSuccess(LiveUserCtoModel data) {
                super.onSuccess(data);

                // The count is published twice: first the server's raw id count, then the store's
                // count once details have loaded.
                liveDataInstance.getMemberCountData().setValue(data.getUserIds().size());
                personSyncHelper.getPersonsAsync(data.getUserIds(), new PersonDetailCache.ListResultCallback() {
                    @Override
                    public void onPersonsLoaded(List<LivePerson> persons) {
                        iAllPeople.setAudience(persons);

                        liveDataInstance.getMemberCountData().setValue(iAllPeople.getCount());
                        // Connected people missing from the fresh online list are moved to the
                        // left list, and the list is republished if any moved.
                        if (iConnectPeople.moveMissingToLeft(persons)) {
                            liveDataInstance.getConnectPeopleData().setValue(iConnectPeople);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_INVITE) {
            if (resultCode == Activity.RESULT_OK) {
                // Invitations are sent for every person in a copy of the store's ignored set. The
                // store is destroyed afterwards whatever the result code was.
                HashSet<LivePerson> people = new HashSet<>(MicConnectStore.getInstance().getIgnoredSet());
                for (LivePerson p : people) {
                    Log.d(TAG, "onActivityResult: " + p.toString());
                    inviteConnect(p);
                }
            }
            MicConnectStore.destroy();
        } else if (requestCode == REQUEST_CODE_ALL) {
            MemberManager.getInstance().notifyListener(new MemberManager.MemberChangeListener() {
                @Override
                public void onMembersChanged(Set<LivePerson> changedFinal) {
                    iAllPeople.removeMembers(changedFinal);
                }

                @Override
                public void onPendingIdsChanged(Set<String> idsFinal) {
                    // An empty set of pending ids sends no invite request. On success the ids are
                    // added first, then their loaded details.
                    final ArrayList<String> ids = new ArrayList<>(idsFinal);
                    if (ids.isEmpty()) {
                        return;
                    }
                    TraceWriters.getCreatorWriter().write("MeetingLive_Invite");
                    LiveRoomApi.inviteUsers(liveCtoModel.getYzjRoomId(), ids, new CommonRequestCallback() {
                        @Override
                        protected void onSuccess(String data) {
                            super.onSuccess(data);
                            iAllPeople.addUserIds(ids);
                            personSyncHelper.getPersonsAsync(ids, new PersonDetailCache.ListResultCallback() {
                                @Override
                                public void onPersonsLoaded(List<LivePerson> persons) {
                                    iAllPeople.addWaitingPeople(persons);
                                }
                            });
                        }
                    });
                }
            });

            MemberManager.destroy();
        }
    }

    @Override
    public void refresh() {
        refreshOrUpdate();
        super.refresh();
    }

    /**
     * Re-derives the role from current state: LIVE_MASTER if master, LIVE_GUEST if the controller
     * has video, and GUEST otherwise.
     */
    private void refreshOrUpdate() {
        liveAutoOrientationHelper.setFullscreen(isMaster());
        notifyChangeRole(isMaster() ?
                LiveRole.LIVE_MASTER :
                (LiveRoomController.getInstance().hasVideo() ?
                        LiveRole.LIVE_GUEST :
                        LiveRole.GUEST));
        LiveRoomController.getInstance().refreshFrontCameraState();
        requestView();
    }

    private void requestView() {
        // Cancels every member video request.
        if (liveSubVideoHelper == null) {
            throw new IllegalStateException("no sub view,please setSubViews first");
        }

        LiveRoomController.getInstance().cancelAllMemberVideos();
    }

    @Override
    public void onConfigurationChanged(Activity activity) {
        super.onConfigurationChanged(activity);
        // Returns early when the landscape angle is unchanged.
        int newRotation = RotationUtils.getLandscapeAngle(activity.getRequestedOrientation());
        if (newRotation == lastScreenRotation) {
            return;
        }

        // Publishes the rotation difference plus 360. For example, 0 to 270 gives 630, 270 to 90
        // gives 180, and 90 to 270 gives 540.
        liveDataInstance.getVideoLevelData().setValue(newRotation - lastScreenRotation + 360);
        lastScreenRotation = newRotation;

        LiveRoomController.getInstance().refreshFrontCameraState();
    }

    @Override
    protected void goToOpenFloatBall(final boolean main, final int width, final int height) {
        // Tracing happens only for the main stream. The floating ball shows the current master's
        // details once they load.
        if (main) {
            TraceWriters.getWriterForRole(isCreator()).write("MeetingLive_Widget");
        }

        personSyncHelper.getPersonAsync(liveCtoModel.getLiveMasterUid(), new PersonDetailCache.SingleResultCallback() {
            @Override
            public void onPersonLoaded(LivePerson p) {
                FloatBallController.getInstance().show(width, height, p);
            }
        });
    }

    @Override
    protected void processMeetingEnd() {
        // Disables UI updates before the base class ends the meeting, as close does.
        disableUpdateUI = true;
        super.processMeetingEnd();
    }

    @Override
    protected HeartBeatPoller getHeartBeatHelper() {
        return LiveHelper.getInstance().getHeartBeat();
    }

    private class MessageListener extends TencentMsgAdapter {
        @Override
        public void onMessageReceived(final MsgParamsBean msg) {
            personSyncHelper.getPersonAsync(msg.getSendAccount(), new PersonDetailCache.SingleResultCallback() {
                @Override
                public void onPersonLoaded(LivePerson p) {
                    // Message type 0 is shown as text and type 3 as a like. Any other type is
                    // dropped.
                    if (msg.getType() == 0) {
                        addText(LivingMsgBean.createTextMsg(p.getPersonDetail().name, msg.getMsg()));
                    } else if (msg.getType() == 3) {
                        addText(LivingMsgBean.createLikeMsg(p.getPersonDetail().name, msg.getMsg()));
                    }
                }
            });
        }
    }

    private class ExitCallback extends DefaultCallback {
        @Override
        public void onFinished() {
            super.onFinished();
            // Destroys the controller only after the exit status send has finished.
            LiveRoomController.getInstance().destroy();
        }
    }

    private class CmdCallback extends TencentCmdAdapter {
        @Override
        public void onRequestConnect(String uid) {
            super.onRequestConnect(uid);

            personSyncHelper.getPersonAsync(uid, new PersonDetailCache.SingleResultCallback() {
                @Override
                public void onPersonLoaded(LivePerson p) {
                    // The request is added, shown and counted. The tip is set to true only when it
                    // is not already the exact TRUE value.
                    iConnectPeople.addRequesting(p);
                    liveDataInstance.getRequestUserLiveData().setValue(p);
                    liveDataInstance.getConnectPeopleData().setValue(iConnectPeople);

                    ++unreadConnectMsgCount;
                    if (liveDataInstance.getMicRequestTipData().getValue() != Boolean.TRUE) {
                        liveDataInstance.getMicRequestTipData().setValue(true);
                    }
                }
            });
        }

        @Override
        public void onAgreeConnect() {
            super.onAgreeConnect();
            // An agree that matches this user's own pending request puts them on video and stops
            // the countdown. An agree without one only shows a tip.
            if (hadRequestMic) {
                hadRequestMic = false;
                upVideo();
                stopRequestTimer();
            } else {
                liveDataInstance.getMicTipLiveData().setValue(true);
            }
        }

        @Override
        public void onInviteConnect() {
            super.onInviteConnect();
            // The host asks this viewer onto the mic (inviteConnectFinal); LiveActivity opens the
            // invitation, whose answer goes back to the host.
            liveDataInstance.getBeInvitedLiveData().setValue(true);
        }

        @Override
        public void onAskDown() {
            super.onAskDown();
            // A request to leave the mic is handled exactly as if the user had left by choice.
            downMic();
        }

        @Override
        public void onRoomEntered(String uid) {
            super.onRoomEntered(uid);

            personSyncHelper.getPersonAsync(uid, new PersonDetailCache.SingleResultCallback() {
                @Override
                public void onPersonLoaded(LivePerson p) {
                    // The join message and the count update appear only when the store reports the
                    // person as newly added.
                    if (iAllPeople.addAudience(p)) {
                        liveDataInstance.getMemberCountData().setValue(iAllPeople.getCount());
                        addText(LivingMsgBean.createMemberInMsg(p.getPersonDetail().name));
                    }
                }
            });
            iVideoBroadcast.onLeave(uid);
        }

        @Override
        public void onRoomExited(final String uid) {
            super.onRoomExited(uid);

            // When the person holding the main screen leaves and the current user is the creator,
            // the main role goes back to the creator with role 1.
            if (isMaster(uid) && isCreator()) {
                updateMaster(liveCtoModel.getCreatorUid(), 1);
            }

            personSyncHelper.getPersonAsync(uid, new PersonDetailCache.SingleResultCallback() {
                @Override
                public void onPersonLoaded(LivePerson p) {
                    if (iAllPeople.removeAudience(p)) {
                        liveDataInstance.getMemberCountData().setValue(iAllPeople.getCount());
                    }

                    // The person leaves the connection list and any pending-request banner, and
                    // the list is republished whether or not anything changed.
                    iConnectPeople.disconnect(p);

                    if (p == liveDataInstance.getRequestUserLiveData().getValue()) {
                        liveDataInstance.getRequestUserLiveData().setValue(null);
                    }

                    liveDataInstance.getConnectPeopleData().setValue(iConnectPeople);
                }
            });
        }

        @Override
        public void onDownVideo(final String uid) {
            super.onDownVideo(uid);

            // Uses the same creator fallback as onRoomExited. The off-mic message waits for the
            // name to load, but the slot is emptied at once.
            if (isMaster(uid) && isCreator()) {
                updateMaster(liveCtoModel.getCreatorUid(), 1);
            }

            personSyncHelper.getPersonAsync(uid, new PersonDetailCache.SingleResultCallback() {
                @Override
                public void onPersonLoaded(LivePerson p) {
                    addText(LivingMsgBean.createOffMicFormatMsg(p.getPersonDetail().name));
                }
            });

            final int slot = liveSubVideoHelper.findIndexByUserId(uid);
            if (slot != -1) {
                liveDataInstance.getVideoBindData().setValue(VideoViewBindInfo.create(new VideoRenderParams(uid, 1), false, slot));
                liveSubVideoHelper.remove(slot);
            }
        }

        @Override
        public void onAskCloseSpeaker() {
            super.onAskCloseSpeaker();
            // Answers the host's speaker request with request C.
            LiveCommands.sendHostRequestC();
        }
    }

    private class MemberStatusCallback extends MemberStatusAdapter {
        @Override
        public void onMemberStatusChanged(final VideoRenderParams params, final boolean open) {
            super.onMemberStatusChanged(params, open);

            // Events after teardown and events for which matchesSecondary matches the current
            // user's id are skipped.
            if (disableUpdateUI) return;

            if (params.matchesSecondary(liveCtoModel.getProviderUsrId())) return;

            personSyncHelper.getPersonAsync(params.getIdentifier(), new PersonDetailCache.SingleResultCallback() {
                @Override
                public void onPersonLoaded(LivePerson p) {
                    // A change to the main stream updates the main view, and for a secondary
                    // stream also adds an open or close screen message. Other streams gain a sub
                    // slot when opened or free their slot when closed.
                    if (params.isSameAs(LiveHelper.getInstance().getMainParams())) {
                        liveDataInstance.getRenderInfoLiveData().setValue(VideoViewBindInfo.createWithVideo(params, open));
                        if (open) {
                            LiveRoomController.getInstance().requestVideoData(params);
                        }
                        if (params.isSecondaryStream()) {
                            addText(open ? LivingMsgBean.createOpenScreenMsg() : LivingMsgBean.createCloseScreenMsg());
                        }
                    } else {
                        if (open) {
                            addNewVideo(p, params);
                        } else {
                            int slot = liveSubVideoHelper.getIndex(p);
                            if (slot != -1) {
                                liveDataInstance.getVideoBindData().setValue(VideoViewBindInfo.create(params, open, slot));
                                liveSubVideoHelper.releaseUser(p);
                            }
                        }
                        iVideoBroadcast.onSubChanged();
                    }

                    // When a video closes, the person leaves the connected list. Then the first
                    // room member with no matching room view is handled as if their video had just
                    // opened, which frees slots for waiting members. A null view array stops the
                    // scan.
                    if (!open) {
                        if (iConnectPeople.removeConnected(p)) {
                            liveDataInstance.getConnectPeopleData().setValue(iConnectPeople);
                        }

                        // re-request the first member whose video has no view yet
                        for (VideoRenderParams member : LiveRoomController.getInstance().getMembers()) {
                            boolean has = false;
                            ILiveRootView[] views = LiveRoomController.getInstance().getRoomViews();
                            if (views == null) {
                                return;
                            }
                            for (ILiveRootView view : views) {
                                if (TextUtils.equals(view.getIdentifier(), member.getIdentifier())) {
                                    has = true;
                                    break;
                                }
                            }

                            if (!has) {
                                onMemberStatusChanged(member, true);
                                return;
                            }
                        }
                    }
                }
            });
        }
    }

    private class MainScreenListener implements LiveHelper.MainScreenChangeListener {
        @Override
        public void onMainScreenChanged(VideoRenderParams oldParams, VideoRenderParams newParams) {
            // Swaps the views first, then records the new main's id with its suffix stripped as
            // the connection manager's current user.
            swapMain(oldParams, newParams);
            String realId = VideoRenderParams.VideoIdentifierUtil.stripSuffix(newParams.getIdentifier());
            iConnectPeople.setCurrentUserId(realId);

            // A chat message is added only when the main identity really changed. The creator's
            // return gives the reset message, the current user gives the "you" form, and anyone
            // else is named once their details load.
            if (!oldParams.sameIdentifier(realId)) {
                if (isCreator(VideoRenderParams.VideoIdentifierUtil.stripSuffix(realId))) {
                    addText(LivingMsgBean.createResetMasterMsg());
                } else if (TextUtils.equals(liveCtoModel.getProviderUsrId(), realId)) {
                    addText(LivingMsgBean.createMasterFormatMsg(DeviceUtils.getStringById(LiveResource.string.meeting_you)));
                } else {
                    personSyncHelper.getPersonAsync(realId, new PersonDetailCache.SingleResultCallback() {
                        @Override
                        public void onPersonLoaded(LivePerson p) {
                            addText(LivingMsgBean.createMasterFormatMsg(p.getPersonDetail().name));
                        }
                    });
                }
            }
        }
    }
}
