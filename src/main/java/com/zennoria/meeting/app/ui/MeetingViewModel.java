/*
 * Holds the state of one meeting screen for its activity. It ties the meeting model, the media
 * engine, the local devices and a set of helpers together, and turns their callbacks into values
 * on MeetingLiveData for the UI to observe. The constructor registers the room and lifecycle
 * listeners and the event-bus subscriber. start() then either restores a meeting that is already
 * joined or builds a join configuration and joins the room, and onJoinSuccess finishes the setup.
 * Device results flow back through updateCameraState, updateMikeState and
 * checkAndUpdateLinkedUser, which recompute the published status from LocalDeviceHelper; the
 * ending paths remove the listeners before the meeting is destroyed, and onCleared releases the
 * helpers.
 */
package com.zennoria.meeting.app.ui;

import com.zennoria.meeting.app.ui.common.ShareSelection;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.EventBusHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.alert.SystemAlertHelper;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.common.helper.MeetingBannerManager;
import com.galvonex.meeting.common.helper.PersonDetailCache;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.permission.PermissionRequester;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.floatball.MeetingFloatBall;
import com.zennoria.meeting.app.helper.LinkHelper;
import com.zennoria.meeting.app.helper.LocalDeviceHelper;
import com.zennoria.meeting.app.helper.LifeCycleListener;
import com.zennoria.meeting.app.helper.MeetingJoinHelper;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.helper.MeetingMemberManager;
import com.zennoria.meeting.app.helper.RoomHelper;
import com.zennoria.meeting.app.helper.VideoHelper;
import com.zennoria.meeting.app.recognize.RecognizeMessage;
import com.zennoria.meeting.app.request.CommentCtoModel;
import com.zennoria.meeting.app.request.JoinCtoModel;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.apply.ApplyHelper;
import com.zennoria.meeting.app.ui.attendee.action.AttendeeActionViewModel;
import com.zennoria.meeting.app.ui.common.DialogParams;
import com.zennoria.meeting.app.ui.common.MeetingStartEvent;
import com.zennoria.meeting.app.ui.callback.ListCallback;
import com.zennoria.meeting.app.ui.main.MeetingState;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.main.live.comment.CommentHelper;
import com.zennoria.meeting.app.ui.main.video.recognize.RecognizeHelper;
import com.zennoria.meeting.app.ui.main.video.recognize.RecognizeModel;
import com.zennoria.meeting.app.ui.share.events.ShareEventPoster;
import com.zennoria.meeting.app.ui.social.SocialViewModelAdapter;
import com.zennoria.meeting.app.unify.UnifyHelper;
import com.zennoria.meeting.sdk.basis.AudioVolume;
import com.zennoria.meeting.sdk.basis.BeautyParams;
import com.zennoria.meeting.sdk.basis.JoinConfig;
import com.zennoria.meeting.sdk.basis.BeautyManager;
import com.zennoria.meeting.sdk.basis.MeetingScreenConfig;
import com.zennoria.meeting.sdk.basis.VideoSize;
import com.zennoria.meeting.sdk.basis.MeetingUserInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The same instance is passed as this to RoomHelper, LinkHelper and ApplyHelper, which reach
 * shared state through the MeetingViewModelListener getters below. It also hands out the
 * attendee-action and social view models through the two provider interfaces.
 */
public class MeetingViewModel extends AndroidViewModel implements MeetingViewModelListener,
  AttendeeActionViewModel.ViewModelProvider2

  , SocialViewModelAdapter.Factory {
    private static final String TAG = "MeetingViewModel";
    /**
     * The effect key is the hash of the ring asset path. playRingIfPhone preloads the effect and
     * handleEstablish plays it, and both must use this same key so they refer to the one effect.
     */
    private static final int RING_HASH = "/assets/meeting_phone_ring.mp3".hashCode();
    private EventSubscriber eventSubscriber = new EventSubscriber();
    private SystemAlertHelper systemAlertHelper = new SystemAlertHelper();
    private MeetingJoinHelper joinHelper = new MeetingJoinHelper();
    private CommentHelper commentHelper = new CommentHelper();
    private MeetingLiveData liveData = new MeetingLiveData();
    private MeetingEventListener meetingEventListener = new MeetingEventListener();
    private ControlEventListener roomListener;
    private DeviceListener deviceListener = new DeviceListener();
    private PersonDetailCache personSyncHelper;
    private MeetingCtoModel meetingCtoModel;
    private LocalDeviceHelper localDeviceHelper;
    private RoomHelper roomHelper;
    private VideoHelper videoHelper;
    private LinkHelper linkHelper;
    private MeetingMemberManager memberManager;
    private ApplyHelper applyHelper;
    private SocialViewModelAdapter socialAdapter;
    private AttendeeActionViewModel attendeeActionViewModel;
    private BeautyManager meetingEngine;
    /**
     * Set when this user opened the meeting rather than joining an existing one. It decides
     * auto-linking, ringing, host self-status and the create-loading flag.
     */
    private boolean isCreate;
    /**
     * True when the meeting was already joined before this view model existed. start() then
     * restores state instead of joining the room again.
     */
    private boolean isJoined;
    private boolean started;
    /**
     * Becomes true once the room is joined, or at start() when the meeting was already joined.
     * recordTime reads it to keep a callee's timer hidden until then.
     */
    private boolean callJoined;
    /**
     * Recorded only for a created meeting. checkAndUpdateLinkedUser measures a 6-second grace
     * window from this time.
     */
    private long createTime;
    /**
     * The other party of a phone meeting whose person was fetched first. Once it is non-empty,
     * fetchPersonForPhone ignores later ids.
     */
    private String lastPhone;
    private boolean controlShow = true;
    /**
     * One-shot flag set by readyShowCommentEdit and consumed by the next changeViewHeight.
     */
    private boolean flagComment;
    private RecognizeHelper recognizeHelper = new RecognizeHelper(new RecognizeCallback());
    /**
     * Non-null once a delayed destroy has been scheduled. checkSystemAlertAndEnter then does
     * nothing, and onCleared disposes the timer.
     */
    Disposable timerDisposable;

    public MeetingViewModel(@NonNull Application application, boolean isCreate, boolean isJoined, MeetingCtoModel meetingItem) {
        super(application);
        this.isCreate = isCreate;
        this.isJoined = isJoined;
        if (isCreate) {
            createTime = System.currentTimeMillis();
        }
        // The meeting model must be in place before the lines below, because the room listener,
        // VideoHelper and MeetingMemberManager are all built from its room id or from the model
        // itself.
        this.meetingCtoModel = MeetingLifeCycleHelper.getInstance().setMeetingModel(meetingItem);
        personSyncHelper = MeetingState.getInstance().childState.getPersonSyncHelper();
        meetingEngine = MeetingLifeCycleHelper.getInstance().getRtcEngine();
        roomListener = new ControlEventListener(meetingCtoModel.getRoomId());
        // Registration needs roomListener, which the previous line creates. cleanListener later
        // removes the same two instances.
        registerListeners();
        localDeviceHelper = MeetingLifeCycleHelper.getInstance().getDeviceHelper();
        localDeviceHelper.setDeviceChangedListener(deviceListener);
        roomHelper = new RoomHelper(this);
        videoHelper = new VideoHelper(meetingCtoModel.getRoomId());
        videoHelper.setStatsListener(new VideoStatsListener());
        linkHelper = new LinkHelper(this);
        memberManager = new MeetingMemberManager(this.meetingCtoModel);
        memberManager.setConMikeListener(new ConMikeListener());
        // Audio meetings receive grouped members and video meetings receive a flat member list. A
        // meeting that is neither gets no member callback here.
        if (isAudioMeeting()) {
            memberManager.setGroupedCallback(new GroupedMembersListener());
        } else if (this.meetingCtoModel.isVideoMeeting()) {
            memberManager.setAllMembersListener(new AllMembersListener());
        }
        applyHelper = new ApplyHelper(this);
        applyHelper.setApplyListener(new ApplyListener());
        socialAdapter = new SocialViewModelAdapter(meetingCtoModel, liveData.getToastData());
        attendeeActionViewModel = new AttendeeActionViewModel(meetingCtoModel, liveData.getToastData(), null);
        // Paired with the unregister call in onCleared. Until then, the EventSubscriber methods
        // receive the share and apply events posted on the bus.
        EventBusHelper.getInstance().register(eventSubscriber);
        initPersonOfPhone();
    }

    /**
     * Only the first id is fetched: after that, lastPhone is non-empty and later calls fall
     * through. When the person loads, the phone-person data is set to a status model built from
     * that id and the loaded detail.
     */
    private void fetchPersonForPhone(final String phone) {
        if (TextUtils.isEmpty(lastPhone)) {
            lastPhone = phone;
            personSyncHelper.getPersonAsync(phone, new PersonDetailCache.SingleResultCallback() {
                @Override
                public void onPersonLoaded(LivePerson person) {
                    liveData.getPhonePersonData().setValue(MeetingUserStatusModel.generate(phone, person.getPersonDetail()));
                }
            });
        }
    }

    /**
     * Returns the instance held in the activity's ViewModelStore through the default provider. The
     * meeting arguments are supplied only through create.
     */
    public static MeetingViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(MeetingViewModel.class);
    }

    /**
     * Derives 1 or 2 from the rotation and the frame shape; a null size gives 1. Example: rotation
     * 0 with 1280x720 makes portrait and landscape both true, so the XOR is false and the result
     * is 2. Rotation 90 with the same frame gives portrait false, landscape true, XOR true, result
     * 1.
     */
    private int getVideoOrientation(VideoSize size) {
        if (size == null) {
            return 1;
        }
        boolean portrait = size.getRotation() == 0 || size.getRotation() == 180;
        boolean landscape = size.getWidth() > size.getHeight();
        return portrait ^ landscape ? 1 : 2;
    }

    /**
     * The factory fields are read only when the provider has no instance yet for this activity. If
     * one already exists, it is returned and these arguments are not used.
     */
    public static MeetingViewModel create(FragmentActivity activity, boolean isCreate, boolean isJoined, MeetingCtoModel meetingItem) {
        MeetingViewModelFactory factory = new MeetingViewModelFactory(activity.getApplication());
        factory.isCreate = isCreate;
        factory.isJoined = isJoined;
        factory.meetingCtoModel = meetingItem;
        return ViewModelProviders.of(activity, factory).get(MeetingViewModel.class);
    }

    /**
     * Publishes the first device values. Speaker status is 0 when the speakerphone is disabled, 1
     * when it is enabled and 2 otherwise; the host's name arrives later through the async person
     * lookup.
     */
    private void loadInitialState() {
        updateCameraState();
        updateMikeState();
        if (localDeviceHelper.isSpeakerphoneDisabled()) {
            liveData.getSpeakerStatusData().setValue(0);
        } else {
            liveData.getSpeakerStatusData().setValue(localDeviceHelper.isSpeakerphoneEnabled() ? 1 : 2);
        }

        personSyncHelper.getPersonAsync(meetingCtoModel.getHostUserId(), new PersonDetailCache.SingleResultCallback() {
            @Override
            public void onPersonLoaded(LivePerson person) {
                liveData.getHostNameData().setValue(person.getPersonDetail().name);
            }
        });
    }

    /**
     * Runs after the join succeeds. The lifecycle helper is started first. A created meeting also
     * refreshes the banner and links the local devices directly, a phone meeting links them
     * directly, and any other meeting lets RoomHelper decide whether to auto-link.
     */
    private void loadDataAfterRoomSuccess() {
        (MeetingLifeCycleHelper.getInstance()).start();
        if (isCreate) {
            MeetingBannerManager.getInstance().refresh();
            Logger.d(TAG, "loadDataAfterRoomSuccess: is Create auto link");
            localDeviceHelper.autoLink(new ActionCallback());
        } else if (this.meetingCtoModel.isPhoneMeeting()) {
            localDeviceHelper.autoLink(new ActionCallback());
        } else {
            roomHelper.checkAutoLink();
        }
    }

    /**
     * setValueAnyThread lets these updates run from device or engine callbacks that may not be on
     * the main thread.
     */
    private void updateConnectionState() {
        liveData.getConnectedData().setValueAnyThread(localDeviceHelper.isConnected());
    }

    private void updateCameraState() {
        // The connected flag is refreshed first, so observers of camera status see it together
        // with the current link state.
        updateConnectionState();
        liveData.getCameraStatusData().setValueAnyThread(localDeviceHelper.isCameraOpened());
    }

    /**
     * Mike status published: 4 while the mike is opening and shown, 1 when opened, 3 or 2 for an
     * unlinked non-host in host mode (3 if linked recently), else 0. If the mike counts as open
     * but is in neither of those two states, no mike value is posted.
     */
    private void updateMikeState() {
        updateConnectionState();
        if (localDeviceHelper.isMikeOpen()) {
            if (localDeviceHelper.getMikeStatus() == LocalDeviceHelper.DeviceStatus.OPENING_SHOW) {
                liveData.getMikeStatusData().setValueAnyThread(4);
            } else if (localDeviceHelper.getMikeStatus() == LocalDeviceHelper.DeviceStatus.OPENED) {
                liveData.getMikeStatusData().setValueAnyThread(1);
            }
        } else {
            if (meetingCtoModel.isHostMode() && !localDeviceHelper.isConnected() && !(meetingCtoModel.isHost())) {
                if (localDeviceHelper.isLinkedRecently()) {
                    liveData.getMikeStatusData().setValueAnyThread(3);
                } else {
                    liveData.getMikeStatusData().setValueAnyThread(2);
                }
            } else {
                liveData.getMikeStatusData().setValueAnyThread(0);
            }
        }
        // Apply state stays 0 except for an unlinked non-host in host mode, who gets 3 while the
        // mike is opening and 2 otherwise.
        int applyState = 0;
        if (meetingCtoModel.isHostMode() && !localDeviceHelper.isConnected() && !(meetingCtoModel.isHost())) {
            applyState = localDeviceHelper.isMikeOpening() ? 3 : 2;
        }
        liveData.getApplyStateData().setValueAnyThread(applyState);
    }

    /**
     * Pushes this user's own status into the member list and the link state. A user counts as
     * linked when the devices are connected or MeetingState reports a link in progress.
     */
    private void checkAndUpdateLinkedUser() {
        boolean linked = localDeviceHelper.isConnected() || MeetingState.getInstance().isLinking();
        // right after creating, the own mike may still be opening
        if (!linked && isCreate && localDeviceHelper.isMikeOpening() && System.currentTimeMillis() - createTime <= 6000L && memberManager.getConMikeByUserId(Me.get().userId) != null) {
            // Example: the meeting was created 4 s ago, the mike is still opening and this user
            // already has a con-mike entry. An unlinked status is not pushed here, so the entry
            // stays until a later update after the 6-second window.
            Logger.d(TAG, "checkAndUpdateLinkedUser: is Create and opening");
            return;
        }
        MeetingUserStatusModel model = MeetingUserStatusModel.generate(Me.get(),
          localDeviceHelper.isCameraOpened() ? 1 : 0,
          localDeviceHelper.isMikeOpened() ? 1 : 0,
          linked);
        // The model built from Me carries no media uid, so the meeting's uid for this user is set
        // before the member and link updates match on it.
        model.setUid(meetingCtoModel.getUserInfo().getUid());
        memberManager.updateStatus(model);
        linkHelper.updateLinkState(model);
    }

    /**
     * Used for the creator or own-host-mode case at start(). It always marks the host as linked,
     * whatever the device connection says.
     */
    private void updateHostSelf() {
        MeetingUserStatusModel model = MeetingUserStatusModel.generate(Me.get(),
          localDeviceHelper.isCameraOpened() ? 1 : 0,
          localDeviceHelper.isMikeOpen() ? 1 : 0,
          true);
        memberManager.updateStatus(model);
    }

    /**
     * Removes exactly the two listeners added in registerListeners. After this, room and lifecycle
     * callbacks no longer reach this view model, even if the meeting is still being torn down.
     */
    private void cleanListener() {
        Logger.d(TAG, "cleanListener: ");
        (MeetingLifeCycleHelper.getInstance()).remove(roomListener);
        (MeetingLifeCycleHelper.getInstance()).remove(meetingEventListener);
    }

    /**
     * Only phone meetings react here. The creator preloads the ring effect and starts ringing; a
     * callee who has not joined yet sees the call-accepted toast; a callee who has already joined
     * gets nothing.
     */
    private void playRingIfPhone() {
        if (meetingCtoModel.isPhoneMeeting()) {
            if (isCreate) {
                meetingEngine.getEffectPlayer().preloadEffect(RING_HASH, "/assets/meeting_phone_ring.mp3");
                (MeetingLifeCycleHelper.getInstance()).startRing();
            } else if (!isJoined) {
                liveData.getToastData().setValue(DeviceUtils.getStringById(R2.string.meeting_phone_accepted));
            }
        }
    }

    /**
     * Picks the other party of a phone meeting. For the creator that is the first invitee, with an
     * early return when there is none; for anyone else it is the creator. The person is then
     * fetched for that id.
     */
    private void initPersonOfPhone() {
        if (meetingCtoModel.isPhoneMeeting()) {
            String phone;
            if (Me.get().isCurrentMe(meetingCtoModel.getCreatorUserId())) {
                if (meetingCtoModel.getInviteeUserIds().size() <= 0) {
                    return;
                }
                phone = meetingCtoModel.getInviteeUserIds().get(0);
            } else {
                phone = meetingCtoModel.getCreatorUserId();
            }
            fetchPersonForPhone(phone);
        }
    }

    private void registerListeners() {
        (MeetingLifeCycleHelper.getInstance()).add(roomListener);
        (MeetingLifeCycleHelper.getInstance()).addListener(meetingEventListener);
    }

    /**
     * Delays the finish by 1.5 s so a toast posted just before has time to show. The timer then
     * sets finish data and destroys the meeting through the lifecycle helper.
     */
    private void scheduleDestroy() {
        timerDisposable = io.reactivex.Observable.timer(1500L, TimeUnit.MILLISECONDS).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                Logger.d(TAG, "accept: ");
                liveData.getFinishData().setValue(true);
                (MeetingLifeCycleHelper.getInstance()).destroy();
            }
        });
    }

    public void updateNickname(String nickname) {
        videoHelper.setNickname(nickname);
        (MeetingLifeCycleHelper.getInstance()).setNickname(nickname);
    }

    /**
     * Looks up the stored video size for the uid and maps it through getVideoOrientation, so an
     * unknown uid yields 1.
     */
    public int getOrientation(String uid) {
        return getVideoOrientation((MeetingLifeCycleHelper.getInstance()).getVideoSize(uid));
    }

    /**
     * Reads only the cached person detail; it never fetches. It returns an empty string when the
     * person is not cached or has no photo.
     */
    public String getPhotoUrl(String userId) {
        PersonDetail person = personSyncHelper.findPersonDetail(userId);
        return (person != null && person.getPhotoUrl() != null) ? person.getPhotoUrl() : "";
    }

    /**
     * Leaving the screen is skipped while a join is in progress, during a call in a non-phone
     * meeting, or once a delayed destroy is pending. Otherwise the overlay permission is checked:
     * when granted the float ball shows the meeting, and in both cases the screen finishes.
     */
    public void checkSystemAlertAndEnter(FragmentActivity activity) {
        if (joinHelper.isJoining()) {
            return;
        }
        if ((MeetingLifeCycleHelper.getInstance()).isCalling() && !meetingCtoModel.isPhoneMeeting()) {
            return;
        }
        if (timerDisposable != null) {
            return;
        }
        systemAlertHelper.check(activity, new PermissionRequester.Callback() {
            @Override
            public void onResult(boolean success, boolean forever) {
                super.onResult(success, forever);
                if (success) {
                    MeetingFloatBall.getInstance().show(meetingCtoModel);
                }
                liveData.getFinishData().setValue(true);
            }
        });
    }

    public void stopBeautyEffect() {
        meetingEngine.stopBeautyEffect();
    }

    /**
     * Loading is shown here. The join result reaches the UI through the join helper's own
     * callbacks, not through this method.
     */
    public void joinMeeting(String token, boolean useSdkVideo) {
        liveData.getLoadingData().setValue(true);
        joinHelper.joinWithToken(token, useSdkVideo, meetingCtoModel.getRelateGroupId());
    }

    /**
     * Media is resumed and the calling status returns to 0, the value start() uses when no call is
     * active.
     */
    public void endCalling() {
        (MeetingLifeCycleHelper.getInstance()).resumeMedia();
        liveData.getCallingStatusData().setValue(0);
    }

    /**
     * Teardown order: the listeners are removed first so no callback arrives during release. A
     * join still in progress is destroyed, a live meeting's orientation is reset unless it
     * continues in float mode, and then the helpers, the shared MeetingState and the bus
     * registration are released.
     */
    @Override
    protected void onCleared() {
        cleanListener();
        if (timerDisposable != null) timerDisposable.dispose();
        if (joinHelper.isJoining()) {
            (MeetingLifeCycleHelper.getInstance()).destroy();
        }
        if (meetingCtoModel != null && meetingCtoModel.isLiveMeeting() && !(MeetingLifeCycleHelper.getInstance()).isInFloatMode()) {
            Logger.d(TAG, "onCleared: assistOrientation");
            meetingEngine.setOrientation(1);
        }
        localDeviceHelper.removeDeviceChangedListener(deviceListener);
        roomHelper.release();
        videoHelper.release();
        linkHelper.release();
        joinHelper.release();
        memberManager.release();
        applyHelper.release();
        commentHelper.release();
        MeetingState.release();
        EventBusHelper.getInstance().unregister(eventSubscriber);
        super.onCleared();
    }

    /**
     * Only live meetings follow the device orientation: landscape sends 2 to the engine and
     * anything else sends 1.
     */
    public void onConfigurationChanged(Configuration configuration) {
        if (meetingCtoModel.isLiveMeeting()) {
            meetingEngine.setOrientation(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1);
        }
    }

    @Override
    public MeetingLiveData getUiHelper() {
        return liveData;
    }

    @Override
    public PersonDetailCache getCommonHelper() {
        return personSyncHelper;
    }

    @Override
    public MeetingMemberManager getMeetingHelper() {
        return memberManager;
    }

    @Override
    public ApplyHelper getApplyPanel() {
        return applyHelper;
    }

    @Override
    public MeetingCtoModel getMeetingModel() {
        return meetingCtoModel;
    }

    @Override
    public LocalDeviceHelper getLocalDeviceHelper() {
        return localDeviceHelper;
    }

    /**
     * The video shown full screen (null: none); its stream is raised to the high one.
     */
    public void setFullVideoUid(String uid) {
        MeetingLifeCycleHelper.getInstance().updateFullScreenUid(uid);
    }

    @Override
    public RoomHelper getUserHelper() {
        return roomHelper;
    }

    @Override
    public CommentHelper getCommentPanel() {
        return commentHelper;
    }

    @Override
    public VideoHelper getVideoHelper() {
        return videoHelper;
    }

    /**
     * The new value is kept in controlShow and also posted, so isControlShow and the observers
     * agree.
     */
    public void setControlShow(boolean show) {
        Logger.d(TAG, "updateControlShow: " + show);
        controlShow = show;
        liveData.getControlShowData().setValueAnyThread(controlShow);
    }

    public void readyShowCommentEdit() {
        flagComment = true;
    }

    /**
     * After closing, both the mike status and this user's member entry are recomputed from the
     * device helper.
     */
    public void closeMike() {
        localDeviceHelper.closeMike();
        updateMikeState();
        checkAndUpdateLinkedUser();
    }

    /**
     * The toast differs by whether the call is still ringing. The meeting is released, the
     * listeners are removed so the coming destroy raises no further callbacks, and the screen
     * closes after the delay.
     */
    public void hangUpPhone() {
        if ((MeetingLifeCycleHelper.getInstance()).isCallRinging()) {
            liveData.getToastData().setValue(DeviceUtils.getStringById(R2.string.meeting_phone_toast_hand_off_cancel));
        } else {
            liveData.getToastData().setValue(DeviceUtils.getStringById(R2.string.meeting_phone_toast_hand_off_end));
        }
        (MeetingLifeCycleHelper.getInstance()).releaseMeeting();
        cleanListener();
        scheduleDestroy();
    }

    /**
     * Asks the server for the opposite of the current subtitle switch. The local switch changes
     * only in onSuccess, so it stays as it was unless the request succeeds.
     */
    public void toggleSubtitle() {
        final boolean subtitle = !meetingCtoModel.isSubtitleSwitch();
        MeetingRequests.switchSubtitle(getRoomId(), subtitle, new CommonRequestCallback() {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                MeetingLifeCycleHelper.getInstance().setSubtitleSwitch(subtitle);
            }
        });
    }

    /**
     * Audio meetings open only the mike and live meetings open camera and mike together. Other
     * meeting types do nothing here.
     */
    public void openMike() {
        if (meetingCtoModel.isAudioMeeting()) {
            localDeviceHelper.openMike(new ActionCallback());
        } else if (meetingCtoModel.isLiveMeeting()) {
            localDeviceHelper.openCameraAndMike(new ActionCallback());
        }
    }

    public void switchCamera() {
        meetingEngine.switchCamera();
    }

    /**
     * Closing goes through closeCamera so the status and member entry refresh at once. Opening
     * reports back through ActionCallback.
     */
    public void toggleCamera() {
        if (localDeviceHelper.isCameraOpened()) {
            closeCamera();
        } else {
            localDeviceHelper.openCamera(new ActionCallback());
        }
    }

    /**
     * Taps are ignored while the mike is opening. An open mike is closed. Otherwise an unlinked
     * non-host in host mode rejoins, and every other case opens the mike; all results arrive at
     * ActionCallback.
     */
    public void toggleMike() {
        if (localDeviceHelper.isMikeOpening()) {
            return;
        }
        if (localDeviceHelper.isMikeOpen()) {
            closeMike();
        } else {
            if (localDeviceHelper.isConnected()) {
                localDeviceHelper.openMike(new ActionCallback());
            } else {
                if (meetingCtoModel.isHostMode()) {
                    if (!meetingCtoModel.isHost()) {
                        localDeviceHelper.rejoinMeeting((LocalDeviceHelper.LinkCallback) new ActionCallback());
                    } else {
                        localDeviceHelper.openMike(new ActionCallback());
                    }
                } else {
                    localDeviceHelper.openMike(new ActionCallback());
                }
            }
        }
    }

    /**
     * A linked user refreshes status in the attendee-action view model; an unlinked user rejoins.
     */
    public void onConMikeClick() {
        if (localDeviceHelper.isConnected()) {
            attendeeActionViewModel.refreshUserStatus();
        } else {
            localDeviceHelper.rejoinMeeting((LocalDeviceHelper.LinkCallback) new ActionCallback());
        }
    }

    /**
     * The speaker value and the toast are read back after trySetSpeakerphone, so they show the
     * route that resulted and not just the one asked for.
     */
    public void toggleSpeaker() {
        if (!localDeviceHelper.isSpeakerphoneDisabled()) {
            localDeviceHelper.trySetSpeakerphone(!localDeviceHelper.isSpeakerphoneEnabled());
            liveData.getSpeakerStatusData().setValue(localDeviceHelper.isSpeakerphoneEnabled() ? 1 : 2);
            liveData.getToastData().setValue(DeviceUtils.getStringById(localDeviceHelper.isSpeakerphoneEnabled() ? R2.string.meeting_toast_route_to_speaker : R2.string.meeting_toast_route_to_earpiece));
        } else {
            liveData.getToastData().setValue(DeviceUtils.getStringById(R2.string.meeting_toast_speaker_disable));
        }
    }

    /**
     * Only mirrors VideoHelper's current debug flag to the UI; it does not switch the flag itself.
     */
    public void toggleDebug() {
        if (videoHelper.isDebugOpen()) {
            liveData.getDebugData().setValue(true);
            liveData.getToastData().setValue("debug is open");
        } else {
            liveData.getDebugData().setValue(false);
            liveData.getToastData().setValue("debug is close");
        }
    }

    /**
     * Unlike exit, this marks the meeting as ended before destroying it. Unlike close, it posts no
     * finish value.
     */
    public void finishSelf() {
        cleanListener();
        (MeetingLifeCycleHelper.getInstance()).setEndedFlag(true).destroy();
    }

    /**
     * The call of a phone meeting is through: the room was joined (or was already joined).
     */
    public boolean isPhoneConnected() {
        return callJoined;
    }

    public boolean isStarted() {
        return started;
    }

    public LinkHelper getLinkHelper() {
        return linkHelper;
    }

    @Override
    public String getRoomId() {
        return meetingCtoModel.getRoomId();
    }

    public String getTitle() {
        return meetingCtoModel.getTitle();
    }

    /**
     * The creator of a live meeting opens it under a topic (the meeting's title when empty);
     * forward lets the audience pass the live on. The establish screen closes once the server
     * has answered.
     */
    public void createMeeting(final String topic, boolean forward) {
        // Example: an empty topic keeps the model's title. The chosen title is stored on the model
        // before establish, so later title reads match what was sent.
        final String title = TextUtils.isEmpty(topic) ? meetingCtoModel.getTitle() : topic;
        meetingCtoModel.setTitle(title);
        liveData.getTitleData().setValue(title);
        liveData.getLoadingData().setValue(true);
        joinHelper.establish(title, forward, meetingCtoModel.getRelateGroupId());
    }

    /**
     * The media role of a user on screen: 1 (broadcaster) for the others, who show only while
     * they publish; for the current user, 1 while the local devices are linked or as host, else
     * the meeting's default role.
     */
    public int getUserRole(String uid) {
        // Example: this user is not linked and is not host, so the engine's role type comes back.
        // Any other uid, or this user while linked or as host, gets 1.
        MeetingLifeCycleHelper helper = MeetingLifeCycleHelper.getInstance();
        if (helper.isSelf(uid) && !localDeviceHelper.isConnected() && !isHost()) {
            return helper.getRoleType();
        }
        return 1;
    }

    public boolean isAudioMeeting() {
        return meetingCtoModel.isAudioMeeting();
    }

    public boolean isHost() {
        return meetingCtoModel.isHost();
    }

    public boolean isHostMode() {
        return meetingCtoModel.isHostMode();
    }

    /**
     * Fills the person from the cache only when it is missing, then lets the member manager merge
     * in the con-mike status it holds for that user.
     */
    public MeetingUserStatusModel fillPersonDetail(MeetingUserStatusModel model) {
        if (model.getPersonDetail() == null) {
            model.setPersonDetail(personSyncHelper.findPersonDetail(model.getUserId()));
        }
        return memberManager.mergeConMikeStatus(model);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        systemAlertHelper.onActivityResult(requestCode);
    }

    @Override
    public AttendeeActionViewModel getViewModel2() {
        return attendeeActionViewModel;
    }

    @Override
    public SocialViewModelAdapter getSocialViewModelAdapter() {
        return socialAdapter;
    }

    /**
     * Flips the control visibility, then also posts the new value on the ask channel for observers
     * listening there.
     */
    public void askUpdateControlShow() {
        Logger.d(TAG, "askUpdateControlShow: ");
        updateControlShow();
        liveData.getAskControlShowData().setValue(controlShow);
    }

    public void updateControlShow() {
        Logger.d(TAG, "updateControlShow: ");
        setControlShow(!controlShow);
    }

    public boolean isControlShow() {
        return controlShow;
    }

    private final ConnectState connectState = new ConnectState();

    /** This user's link to the meeting as the share controls show it. */
    public ConnectState getConnectState() {
        return connectState;
    }

    /**
     * An inner class, so every call reads the device helper at that moment instead of holding a
     * copy.
     */
    public class ConnectState {
        public boolean isConnected() {
            return localDeviceHelper.isConnected();
        }

        /** Asked to link (the mike is opening) and not answered yet. */
        public boolean isApplying() {
            return localDeviceHelper.isMikeOpening();
        }
    }

    /**
     * Share mode: a host gets 4 in a live meeting; in other meetings it gets 1 when the column
     * count (set from onOnlineChanged) is above 1, else 7. A non-host always gets 6.
     */
    public void refreshShareState() {
        if (meetingCtoModel.isHost()) {
            if (meetingCtoModel.isLiveMeeting()) {
                liveData.getShareModeData().setValue(4);
            } else {
                if (MeetingState.getInstance().getColumnCount() > 1) {
                    liveData.getShareModeData().setValue(1);
                } else {
                    liveData.getShareModeData().setValue(7);
                }
            }
        } else {
            liveData.getShareModeData().setValue(6);
        }
    }

    /**
     * Only the first height change after readyShowCommentEdit carries true; the flag is cleared
     * right after posting.
     */
    public void changeViewHeight(int currentHeight) {
        liveData.getViewHeightData().setValue(Pair.create(currentHeight, flagComment));
        flagComment = false;
    }

    /**
     * Removes listeners, destroys the meeting without an ended flag, then finishes the screen.
     */
    public void close() {
        cleanListener();
        (MeetingLifeCycleHelper.getInstance()).destroy();
        liveData.getFinishData().setValue(true);
    }

    public void closeCamera() {
        localDeviceHelper.closeCamera();
        updateCameraState();
        checkAndUpdateLinkedUser();
    }

    /**
     * Asking for the mode already set is a no-op. Otherwise RoomHelper performs the switch, and
     * onModeChanged reports the result.
     */
    public void setHostMode(boolean isHostMode) {
        if (isHostMode == meetingCtoModel.isHostMode()) {
            return;
        }
        roomHelper.switchLiveMode(isHostMode);
    }

    /**
     * Removes listeners and destroys the meeting; it neither sets the ended flag nor posts finish
     * data.
     */
    public void exit() {
        cleanListener();
        (MeetingLifeCycleHelper.getInstance()).destroy();
    }

    /**
     * Called once the screen is ready. It publishes the initial UI values, wires the live-meeting
     * comment and video-size listeners, and then either restores a joined meeting or joins the
     * room.
     */
    public void start() {
        started = true;
        playRingIfPhone();
        liveData.getStartEventData().setValue(new MeetingStartEvent());
        // The screen opens on the meeting's own view (nothing shared yet): MeetingActivity places
        // the main fragment for an empty selection.
        liveData.getShareSelectionData().setValue(new ShareSelection());
        liveData.getCreateLoadingData().setValueAnyThread(isCreate);
        liveData.getTitleData().setValue(meetingCtoModel.getTitle());
        liveData.getSubtitleSwitchData().setValue(meetingCtoModel.isSubtitleSwitch());
        if (meetingCtoModel.isLiveMeeting()) {
            commentHelper.setListener(new CommentListener());
            if (UnifyHelper.instance.isLiveTipEnabled()) {
                commentHelper.addNotice(DeviceUtils.getStringById(meetingCtoModel.isHost() ? R2.string.meeting_live_msg_tip : R2.string.meeting_live_msg_tip_join));
            }
            videoHelper.setVideoSizeListener(new VideoSizeListener());
        } else if (isCreate || meetingCtoModel.isMyHostMode()) {
            updateHostSelf();
        }
        loadInitialState();
        // For a joined meeting, phone meetings only reload room status. During a call, the calling
        // status is 1 if the local call is active and 2 otherwise. Otherwise calling status
        // becomes 0 and the room is reloaded, refreshed and checked for auto-link.
        if (isJoined) {
            callJoined = true;
            if (meetingCtoModel.isPhoneMeeting()) {
                roomHelper.loadRoomStatus();
            } else if ((MeetingLifeCycleHelper.getInstance()).isCalling()) {
                if ((MeetingLifeCycleHelper.getInstance()).isLocalCallingActive()) {
                    liveData.getCallingStatusData().setValue(1);
                } else {
                    liveData.getCallingStatusData().setValue(2);
                }
            } else {
                liveData.getCallingStatusData().setValue(0);
                roomHelper.loadRoomStatus();
                roomHelper.refresh();
                roomHelper.checkAutoLink();
            }
        } else {
            callJoined = false;
            // Invitees are added to the social list before joining so they show at once.
            if (!meetingCtoModel.getInviteeUserIds().isEmpty()) {
                socialAdapter.addInvitedPersons(meetingCtoModel.getInviteeUserIds());
            }
            // The provider room id fills both channelId and channelName. The media uid comes from
            // the meeting's user info, and the account from the signed-in user's id.
            JoinConfig joinConfig = new JoinConfig();
            joinConfig.token = meetingCtoModel.getSdkToken().getValue();
            joinConfig.channelId = meetingCtoModel.getSdk().getProviderRoomId();
            joinConfig.uid = meetingCtoModel.getUserInfo().getUid();
            joinConfig.extraInfo = null;
            joinConfig.channelName = meetingCtoModel.getSdk().getProviderRoomId();
            joinConfig.userAccount = Me.get().userId;
            MeetingScreenConfig screenConfig = new MeetingScreenConfig(meetingCtoModel.getLargeScreen().getWidth(),
              meetingCtoModel.getLargeScreen().getHeight(), meetingCtoModel.getSmallScreen().getWidth(), meetingCtoModel.getSmallScreen().getHeight());
            // Live meetings fix the screen configuration to orientation 1, matching the reset
            // onCleared applies to the engine.
            if (meetingCtoModel.isLiveMeeting()) {
                screenConfig.setOrientation(1);
            }
            // Beauty is switched on only for meetings that carry video, with fixed parameters.
            if (meetingCtoModel.isContainVideo()) {
                meetingEngine.setBeauty(true, new BeautyParams(1, 0.8F, 0.6F, 0.4F));
            }
            liveData.getLoadingData().setValue(true);
            joinHelper.joinRoom(meetingCtoModel.getRoomId(), isCreate, meetingEngine, joinConfig, screenConfig, meetingCtoModel.getPushUrl(), new MeetingJoinHelper.JoinCallback() {
                @Override
                public void onJoinSuccess(JoinCtoModel model) {
                    liveData.getLoadingData().setValue(false);
                    // A callee of a phone meeting takes the remaining call time from the server's
                    // meeting state, so the first timer text shown is already correct.
                    if (meetingCtoModel.isPhoneMeeting() && !meetingCtoModel.isCreator()) {
                        (MeetingLifeCycleHelper.getInstance()).setRemaining(model.getMeetingState().getDuration());
                        liveData.getRecordTimeData().setValue((MeetingLifeCycleHelper.getInstance()).getTimeText());
                    }
                    callJoined = true;
                    (MeetingLifeCycleHelper.getInstance()).handleMeetingState(model.getMeetingState(), false);
                    // The comment mute that stands at the join: this user's, else everyone's.
                    MeetingState.getInstance().setMuteAll(model.getMeetingState().isMuteAll());
                    // Mute status: 2 when this user is muted, else 1 when everyone is muted, else
                    // 0. This is the same scale ControlEventListener.onMuted publishes.
                    liveData.getMuteStatusData().setValue(model.getMeetingState().isMuteStatus() ? 2
                      : model.getMeetingState().isMuteAll() ? 1 : 0);
                    loadDataAfterRoomSuccess();
                    // A created live meeting hides its create-loading here. If it names a related
                    // group that the server did not relate, share mode 5 is posted.
                    if (isCreate && meetingCtoModel.isLiveMeeting()) {
                        liveData.getCreateLoadingData().setValueAnyThread(false);
                        if (meetingCtoModel.getRelateGroupId() != null && !model.isRelated()) {
                            liveData.getShareModeData().setValue(5);
                        }
                    }
                    // When initPersonOfPhone found no one, the other party comes from the call
                    // record: the invitee if set and not this user, else the caller under the same
                    // test.
                    if (meetingCtoModel.isPhoneMeeting() && lastPhone == null) {
                        String inviteeId = model.getMeetingState().getCallBean().getInviteeUserId();
                        if (!TextUtils.isEmpty(inviteeId) && !Me.get().isCurrentMe(inviteeId)) {
                            fetchPersonForPhone(inviteeId);
                        } else {
                            String callerId = model.getMeetingState().getCallBean().getCallerUserId();
                            if (!TextUtils.isEmpty(callerId) && !Me.get().isCurrentMe(callerId)) {
                                fetchPersonForPhone(callerId);
                            }
                        }
                    }
                }

                @Override
                public boolean handleEstablish() {
                    Logger.d(TAG, "handlerEstablish: " + meetingCtoModel.isLiveMeeting());
                    if (meetingCtoModel.isPhoneMeeting()) {
                        meetingEngine.getEffectPlayer().playEffect(RING_HASH, "/assets/meeting_phone_ring.mp3");
                        meetingEngine.setRingPlaying(true);
                    }
                    if (meetingCtoModel.isLiveMeeting()) {
                        meetingEngine.setVideoEnabled(true);
                        meetingEngine.setAudioEnabled(true);
                        localDeviceHelper.setLiveHost(true);
                        localDeviceHelper.openLocalDevices();
                        localDeviceHelper.setHostLinked(true);
                        updateMikeState();
                        updateCameraState();
                        linkHelper.updateLink(meetingCtoModel.getUserInfo().getUserId(),
                          meetingCtoModel.getUserInfo().getUid(), 1);
                        liveData.getLoadingData().setValue(false);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onFail(String error) {
                    liveData.getLoadingData().setValue(false);
                    liveData.getErrorData().setValue(error);
                }
            });
        }
    }

    /**
     * The member callbacks below only forward their lists to MeetingLiveData. Which one fires
     * depends on the meeting type chosen in the constructor.
     */
    private class AllMembersListener implements MeetingMemberManager.AllMembersListener {
        @Override
        public void onAllMembersChanged(List<MeetingUserStatusModel> models) {
            liveData.getVideoMembersData().setValue(models);
        }
    }

    private class GroupedMembersListener implements MeetingMemberManager.GroupedCallback {
        @Override
        public void onMembersGrouped(MeetingMemberManager.GroupedMembers members) {
            liveData.getGroupedMembersData().setValue(members);
        }
    }

    private class ConMikeListener implements MeetingMemberManager.ConMikeListener {
        @Override
        public void onConMikeChanged2(List<MeetingUserStatusModel> models) {
            liveData.getConMikeMembersData().setValue(models);
        }
    }

    private class CommentListener implements ListCallback<CommentCtoModel> {
        @Override
        public void onItemsReady(List<CommentCtoModel> comments) {
            liveData.getCommentsData().setValue(comments);
        }
    }

    /**
     * Otto delivers to these handlers only between register in the constructor and unregister in
     * onCleared.
     */
    private class EventSubscriber {

        @com.squareup.otto.Subscribe
        public void onEvent(ShareEventPoster.ActiveApplyEvent event) {
            // When the event is not agreed, the user's hand-up is passed to acceptHandUp. In every
            // case the apply is then removed from the apply panel.
            if (!event.getAgree()) {
                memberManager.acceptHandUp(event.getMeetingUserStatusModel());
            }
            applyHelper.cancelApply(event.getMeetingUserStatusModel());
        }

        @com.squareup.otto.Subscribe
        public void onEvent(ShareEventPoster.ActiveCloseConMikeEvent event) {
            // After the link is reset, the device and member state is recomputed in the same order
            // used by the device callbacks: camera, mike, then this user's entry.
            linkHelper.resetLink();
            updateCameraState();
            updateMikeState();
            checkAndUpdateLinkedUser();
        }

        @com.squareup.otto.Subscribe
        public void onEvent(ShareEventPoster.ActiveLiveMainChangedEvent event) {
            linkHelper.updateLink(event.getUserId(), event.getUid(), event.getCameraStatus());
        }

        @com.squareup.otto.Subscribe
        public void onEvent(ShareEventPoster.AskLocalMainDataEvent event) {
            // Answers the asking event with the member manager's current full member list.
            ShareEventPoster.INSTANCE.postResponseLocalMainData(memberManager.getAllMembers(), event);
        }

        @com.squareup.otto.Subscribe
        public void onEvent(ShareEventPoster.AttendeeViewEvent event) {
            applyHelper.ignore();
        }

        @com.squareup.otto.Subscribe
        public void onEvent(ShareEventPoster.ActiveShareFileEvent event) {
            // The file this user has just shared fills the meeting screen, at its page.
            liveData.getShareSelectionData().setValue(
                    new ShareSelection(true, event.getShareFileCtoModel()).setIndex(event.getIndex()));
        }

        @com.squareup.otto.Subscribe
        public void onEvent(ShareEventPoster.LocalInviteEvent event) {
            // Invited users are marked with the event's local time.
            memberManager.markInvited(event.getMeetingUserStatusModels(),event.getLocalTime());
        }
    }

    private class ApplyListener implements ApplyHelper.ApplyListener {
        @Override
        public void onListChanged(List<MeetingUserStatusModel> models) {
            liveData.getApplyListData().setValue(models);
        }

        /**
         * The two flags are posted as opposites: unread gets the clean value and the user point
         * gets its negation.
         */
        @Override
        public void onUnreadChanged(boolean clean) {
            liveData.getApplyUnreadData().setValueAnyThread(clean);
            liveData.getUserPointData().setValueAnyThread(!clean);
        }
    }

    /**
     * Scoped to the meeting's room id. Each handler calls super first, then maps the room event
     * into member, apply, comment or UI state.
     */
    private class ControlEventListener extends MeetingEventAdapter {
        private ControlEventListener(String roomId) {
            super(roomId);
        }

        /**
         * The muteUser command of a live meeting's comments: action 1 mutes, 0 lifts it; all
         * concerns everyone, else this user.
         */
        @Override
        public void onMuted(String roomId, Integer action, boolean all) {
            super.onMuted(roomId, action, all);
            // A null action counts as unmuted. Example: action 1 with all false publishes 2;
            // action 1 with all true also sets MeetingState's mute-all and publishes 1; action 0
            // publishes 0.
            boolean muted = action != null && action == 1;
            if (all) {
                MeetingState.getInstance().setMuteAll(muted);
            }
            liveData.getMuteStatusData().setValueAnyThread(muted ? (all ? 1 : 2) : 0);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onAudioVolumeChanged(AudioVolume[] volumes) {
            super.onAudioVolumeChanged(volumes);
            // A fresh map is built for each callback, so it holds only the uids in this batch.
            // This user's volume is also posted on its own.
            VolumeMap volumeMap = new VolumeMap();
            for (AudioVolume volume : volumes) {
                if ((MeetingLifeCycleHelper.getInstance()).isSelf(volume.getUid())) {
                    liveData.getMyVolumeData().setValue(volume.getVolume());
                }
                volumeMap.put(volume.getUid(), volume.getVolume());
            }
            liveData.getVolumeMapData().setValue(volumeMap);
        }

        @Override
        public void onEngineError(int err, String desc, boolean recoverSuccess) {
            super.onEngineError(err, desc, recoverSuccess);
            Logger.d(TAG, "onEngineError: " + err + "|" + desc + "|" + recoverSuccess);
            // The description reaches the UI only when recoverSuccess is true; otherwise the error
            // is only logged.
            if (recoverSuccess) {
                liveData.getErrorData().setValue(desc);
            }
        }

        @Override
        public void onEngineWarning(int warm, String desc) {
            super.onEngineWarning(warm, desc);
            Logger.d(TAG, "onEngineWarning: " + warm + "|" + desc);
        }

        @Override
        public void onMainScreenChanged(String mainScreenType, String userId, String room, int cameraStatus) {
            super.onMainScreenChanged(mainScreenType, userId, room, cameraStatus);
            // When this user becomes the main screen of a live meeting, the controls are forced
            // visible, and a non-host is also told by toast.
            if (meetingCtoModel.isLiveMeeting() && Me.get().isCurrentMe(userId)) {
                setControlShow(true);
                if (!getMeetingModel().isHost()) {
                    getUiHelper().getToastData().setValue(DeviceUtils.getStringById(R2.string.meeting_toast_be_main));
                }
            }
        }

        @Override
        public void onMessageReceived(String roomId, CommentCtoModel model) {
            super.onMessageReceived(roomId, model);
            // Messages sent by this user are skipped here; others are added with the cached person
            // detail.
            if (model != null && !Me.get().isCurrentMe(model.getUserId())) {
                commentHelper.addUserMessage(model, personSyncHelper.getPersonDetail(model.getUserId()));
            }
        }

        @Override
        public void onOnlineChanged(String room, int status) {
            super.onOnlineChanged(room, status);
            // The status value becomes MeetingState's column count, which refreshShareState
            // compares against 1.
            MeetingState.getInstance().setColumnCount(status);
        }

        @Override
        public void onKick(String sourceUserId, String targetUserId, String tip) {
            super.onKick(sourceUserId, targetUserId, tip);
            roomHelper.onKicked(tip);
        }

        @Override
        public void onUserApply(String room, String userId, String hash) {
            super.onUserApply(room, userId, hash);
            // Apply, cancel, con-mike, join and leave events are all dropped while a call is
            // active.
            if ((MeetingLifeCycleHelper.getInstance()).isCalling()) {
                return;
            }
            MeetingUserStatusModel mate = MeetingUserStatusModel.generate(userId, personSyncHelper.getPersonDetail(userId));
            // A new apply enters both the apply panel and the member manager's hand-up list.
            applyHelper.addApply(mate);
            memberManager.addHandUp(mate);
        }

        @Override
        public void onReject(String roomId, String fromUserId) {
            super.onReject(roomId, fromUserId);
            // Refusal of a phone call removes the listeners, shows the refused toast and closes
            // after the delay.
            cleanListener();
            liveData.getToastData().setValue(DeviceUtils.getStringById(R2.string.meeting_phone_toast_hand_off_refused));
            scheduleDestroy();
        }

        @Override
        public void onUserCancelApply(String room, String userId, String hash) {
            super.onUserCancelApply(room, userId, hash);
            if ((MeetingLifeCycleHelper.getInstance()).isCalling()) {
                return;
            }
            MeetingUserStatusModel model = MeetingUserStatusModel.generate(userId, personSyncHelper.getPersonDetail(userId));
            // The cancelled apply leaves the panel, and the hand-up goes through acceptHandUp.
            applyHelper.cancelApply(model);
            memberManager.acceptHandUp(model);
        }

        @Override
        public void onUserConMikeChanged(String room, String userId,
                                         String apply,
                                         int micStatus,
                                         int videoStatus,
                                         int shareStatus,
                                         int watchStatus) {
            super.onUserConMikeChanged(room, userId, apply,
              micStatus, videoStatus, shareStatus, watchStatus);
            if ((MeetingLifeCycleHelper.getInstance()).isCalling()) {
                return;
            }
            Logger.d(TAG, "onUserConMikeChanged: " + userId + "|" + videoStatus + "|" + shareStatus + "|" + micStatus);
            MeetingUserStatusModel mate = MeetingUserStatusModel.generate(userId, personSyncHelper.getPersonDetail(userId),
              apply, videoStatus, shareStatus, micStatus, watchStatus);
            // The server's status for the user updates the member list, the link state and the
            // single-user change channel.
            memberManager.updateStatus(mate);
            linkHelper.updateLinkState(mate);
            liveData.getUserStatusChangeData().setValueAnyThread(mate);
            // In a non-phone meeting, this branch runs when the server says this user has no
            // con-mike while the device helper still reports connected. Local state is brought
            // down to match, step by step.
            if (!meetingCtoModel.isPhoneMeeting() && Me.get().isCurrentMe(userId) && !mate.isConMike() && localDeviceHelper.isConnected()) {
                Logger.d(TAG, "onUserConMikeChanged: service is closed and local is connected");
                if (localDeviceHelper.isExtraConnected()) {
                    localDeviceHelper.setExtraConnected(false);
                    linkHelper.resetLink();
                    updateConnectionState();
                }
                // The camera is closed locally only when the server status has no video, and the
                // mike below only when it has no audio.
                if (localDeviceHelper.isCameraOpened() && !mate.isHadVideo()) {
                    localDeviceHelper.closeCameraOnly();
                    updateCameraState();
                }
                // If connected still differs from the server's con-mike after the extra link was
                // dropped, the host-linked flag is cleared as well.
                if (localDeviceHelper.isConnected() != mate.isConMike()) {
                    localDeviceHelper.setHostLinked(false);
                    updateConnectionState();
                }
                if (localDeviceHelper.isMikeOpen() && !mate.isHadAudio()) {
                    localDeviceHelper.closeMikeOnly();
                }
                // Runs even when no step above changed anything, so the mike and apply state are
                // always recomputed in this branch.
                updateMikeState();
            }
        }

        @Override
        public void onUserJoined(String room, String userId, String hash) {
            super.onUserJoined(room, userId, hash);
            if ((MeetingLifeCycleHelper.getInstance()).isCalling()) {
                return;
            }
            MeetingUserStatusModel model = MeetingUserStatusModel.generate(userId, personSyncHelper.getPersonDetail(userId));
            // In live meetings joins go to the comment stream; in others the user is added as a
            // guest member.
            if (meetingCtoModel.isLiveMeeting()) {
                commentHelper.onUserJoined(model);
            } else {
                memberManager.addGuest(model);
            }
        }

        @Override
        public void onUserLeaved(String room, String userId, String hash) {
            super.onUserLeaved(room, userId, hash);
            if ((MeetingLifeCycleHelper.getInstance()).isCalling()) {
                return;
            }
            // Leaves the lifecycle helper marks as ignorable do not remove the member.
            if(MeetingLifeCycleHelper.getInstance().shouldIgnoreLeave(userId)){
                return;
            }
            MeetingUserStatusModel model = MeetingUserStatusModel.generate(userId, personSyncHelper.getPersonDetail(userId));
            applyHelper.cancelApply(model);
            memberManager.removeMember(model);
            if (meetingCtoModel.isLiveMeeting()) {
                commentHelper.onUserLeft(model);
            } else {
                liveData.getToastData().setValue(DeviceUtils.getFormattedString(R2.string.meeting_toast_someone_leave, model.getPersonName()));
                // In a video meeting, when the leaving user's hash matches the current sharing
                // hash, the UI is told whose share ended.
                if (MeetingViewModel.this.getMeetingModel().isVideoMeeting() && TextUtils.equals(hash, MeetingLifeCycleHelper.getInstance().getSharingHash())) {
                    MeetingViewModel.this.getUiHelper().getShareLeftData().setValue(model);
                }
            }
        }
    }

    private class DeviceListener implements LocalDeviceHelper.DeviceChangedListener {

        @Override
        public void showError(String des) {
            liveData.getToastData().setValue(des);
        }

        @Override
        public void onMikeStatusChanged(LocalDeviceHelper.DeviceStatus result) {
            Logger.d(TAG, "onMikeChanged: " + result);
            // OPENING_HIDE changes are skipped; every other mike status refreshes the mike state
            // and this user's entry.
            if (result != LocalDeviceHelper.DeviceStatus.OPENING_HIDE) {
                updateMikeState();
                checkAndUpdateLinkedUser();
            }
        }
    }

    /**
     * A new instance is created for each device action; all of them refresh the same published
     * state when results arrive.
     */
    private class ActionCallback implements LocalDeviceHelper.DeviceActionCallback {

        @Override
        public void onOpenResult(boolean mikeSuccess, boolean cameraSuccess) {
            updateCameraState();
            checkAndUpdateLinkedUser();
        }

        @Override
        public void onLinkResult(boolean isSuccess) {
            updateMikeState();
            updateCameraState();
            // A failed link also shows the link-failure tip held by MeetingState, after the states
            // are refreshed.
            if (!isSuccess) {
                MeetingState.getInstance().linkFailTip.show();
            }
        }

        @Override
        public void onCameraResult(boolean isSuccess) {
            updateCameraState();
            checkAndUpdateLinkedUser();
        }

        @Override
        public void onErrorCode(int code) {
            // Shown for any error code. The message picks its count text by meeting type: audio,
            // or video otherwise.
            liveData.getDialogData().setValue(new DialogParams(DeviceUtils.getStringById(R2.string.meeting_dialog_tip_linker_over_title),
              DeviceUtils.getStrings(R2.string.meeting_dialog_tip_linker_over_msg, new int[]{meetingCtoModel.isAudioMeeting() ? R2.string.meeting_dialog_tip_linker_over_msg_count_audio : R2.string.meeting_dialog_tip_linker_over_msg_count_video})));
        }
    }

    private class VideoStatsListener implements VideoHelper.VideoStatsListener {
        @Override
        public void onVideoStatsChanged(Map<String, MeetingUserInfo> statsData) {
            Logger.d(TAG, "onVideoStatsChanged: ");
            liveData.getVideoStatsData().setValue(statsData);
        }
    }

    /**
     * Receives lifecycle events from MeetingLifeCycleHelper between registerListeners and
     * cleanListener.
     */
    public class MeetingEventListener extends LifeCycleListener.Adapter {

        @Override
        public void audioRouteChanged(boolean earPhone) {
            // An earphone route publishes 0, the same value loadInitialState uses for a disabled
            // speakerphone; otherwise 1 or 2 follows the speakerphone flag.
            liveData.getSpeakerStatusData().setValue(earPhone ? 0 : (localDeviceHelper.isSpeakerphoneEnabled() ? 1 : 2));
        }

        @Override
        public void hostChanged(String oldHostId, String newHostId, boolean already, int reason) {
            // The host name updates only when the new host's detail is already cached.
            PersonDetail detail = personSyncHelper.getPersonDetail(newHostId);
            if (detail != null) {
                liveData.getHostNameData().setValue(detail.name);
            }
            liveData.isHostData().setValue((MeetingLifeCycleHelper.getInstance()).isHost());
            if ((MeetingLifeCycleHelper.getInstance()).isHost()) {
                roomHelper.updateLiveState();
                // A new host who took over an existing host gets a dialog only when the old host
                // is cached: reasons 1 and 2 name the old host, reason 3 shows the error version,
                // and other reasons show nothing.
                if (already) {
                    PersonDetail oldPerson = personSyncHelper.getPersonDetail(oldHostId);
                    if (oldPerson != null) {
                        if (reason == 1 || reason == 2) {
                            liveData.getDialogData().setValue(new DialogParams(DeviceUtils.getFormattedString(R2.string.meeting_dialog_tip_be_host, oldPerson.name)));
                        } else if (reason == 3) {
                            liveData.getDialogData().setValue(new DialogParams(DeviceUtils.getStringById(R2.string.meeting_dialog_tip_be_host_because_error)));
                        }
                    }
                }
                liveData.getRefreshData().setValue(true);
            }
            // Runs for host and non-host alike, since the mike and apply state depend on whether
            // this user is host.
            updateMikeState();
            memberManager.updateHost();
        }

        @Override
        public void kickByHost(String hash) {
            liveData.getDialogData().setValue(new DialogParams(DeviceUtils.getStringById(R2.string.meeting_dialog_tip_be_kicked))
              .setCancelable(true)
              .setCancelOnTouchOutside(true));
        }

        @Override
        public void muteCamera(boolean isMyself, String targetUser) {
            updateCameraState();
            liveData.getToastData().setValue(DeviceUtils.getStringById(R2.string.meeting_toast_camera_be_closed));
            checkAndUpdateLinkedUser();
        }

        @Override
        public void muteMike(boolean isMyself, String targetUser, boolean isAllMuted) {
            liveData.getToastData().setValue(DeviceUtils.getStringById(R2.string.meeting_toast_mike_be_closed));
            if (isAllMuted) {
                liveData.getDialogData().setValue(new DialogParams(DeviceUtils.getStringById(R2.string.meeting_dialog_tip_be_all_mute_title),
                  DeviceUtils.getStringById(R2.string.meeting_dialog_tip_be_all_mute_msg)));
            }
            checkAndUpdateLinkedUser();
        }

        @Override
        public void onApplyChanged(boolean agree, boolean kick, boolean cancelByHost) {
            super.onApplyChanged(agree, kick, cancelByHost);
            // Agreed with kick posts share mode 3. Agreed and cancelled by the host shows a toast;
            // agreed otherwise posts share mode 2. Refused with kick shows a toast and refreshes;
            // refused otherwise only toasts.
            if (agree) {
                if (kick) {
                    liveData.getShareModeData().setValue(3);
                } else {
                    if (cancelByHost) {
                        liveData.getToastData().setValue(DeviceUtils.getStringById(R2.string.meeting_toast_host_is_agree_apply));
                    } else {
                        liveData.getShareModeData().setValue(2);
                    }
                }
            } else {
                if (kick) {
                    liveData.getToastData().setValue(DeviceUtils.getStringById(R2.string.meeting_toast_host_kick_con_mike));
                    liveData.getRefreshData().setValue(true);
                } else {
                    liveData.getToastData().setValue(DeviceUtils.getStringById(R2.string.meeting_toast_host_is_disagree_apply));
                }
            }
            updateMikeState();
            updateCameraState();
        }

        @Override
        public void onCallRingFinish(boolean isAccepted) {
            super.onCallRingFinish(isAccepted);
            if (isAccepted) {
                liveData.getCallAcceptedData().setValue(true);
            } else {
                liveData.getToastData().setValue(DeviceUtils.getStringById(R2.string.meeting_phone_invitee_no_join));
            }
        }

        @Override
        public void onConMikeChanged(List<MeetingUserStatusModel> needHangUps) {
            // Only the normal data is reloaded; the list passed in is not read here.
            roomHelper.reloadNormalData(meetingCtoModel.isMyHostMode());
        }

        @Override
        public void onDestroy(boolean hasOpt) {
            super.onDestroy(hasOpt);
            cleanListener();
            // In a phone meeting, a destroy this user caused finishes at once; one caused by the
            // other side shows a toast and closes after the delay. Other meetings show a
            // dismissable dialog instead.
            if (meetingCtoModel.isPhoneMeeting()) {
                if (hasOpt) {
                    liveData.getFinishData().setValue(true);
                    (MeetingLifeCycleHelper.getInstance()).destroy();
                } else {
                    liveData.getToastData().setValue(DeviceUtils.getStringById(R2.string.meeting_phone_toast_hand_off_end_by_other));
                    scheduleDestroy();
                }
            } else {
                liveData.getDialogData().setValue(new DialogParams(DeviceUtils.getStringById(R2.string.meeting_dialog_tip_destroy)).setCancelOnTouchOutside(true).setCancelable(true));
            }
        }

        @Override
        public void onDeviceUpdated() {
            super.onDeviceUpdated();
            updateCameraState();
            checkAndUpdateLinkedUser();
        }

        @Override
        public void onFinishByTransfer() {
            super.onFinishByTransfer();
            liveData.getFinishData().setValue(true);
        }

        @Override
        public void onHostChangedByMySelf(String oldHost, String newHost) {
            super.onHostChangedByMySelf(oldHost, newHost);
            // In host mode the link is reset as well. Pending applies are dropped and hand-ups
            // become guests, since this user is no longer host.
            if (meetingCtoModel.isHostMode()) {
                linkHelper.resetLink();
            }
            liveData.isHostData().setValue(false);
            liveData.getToastData().setValue(DeviceUtils.getFormattedString(R2.string.meeting_toast_user_be_host, newHost));
            liveData.getHostNameData().setValue(newHost);
            applyHelper.ignore();
            memberManager.promoteHandUpsToGuests();
            roomHelper.updateLiveState();
        }

        @Override
        public void onLocalCallingChanged(boolean isCalling) {
            super.onLocalCallingChanged(isCalling);
            // Calling status 1 means a local call is active and 2 means it ended; 0 is set only by
            // start() and endCalling.
            liveData.getCallingStatusData().setValue(isCalling ? 1 : 2);
        }

        @Override
        public void onMessageCallback(RecognizeMessage.RecognizeData data) {
            super.onMessageCallback(data);
            // Recognition data goes to the subtitle helper only while subtitles are available.
            if (MeetingLifeCycleHelper.getInstance()
              .isSubtitleAvailable()) {
                recognizeHelper.onRecognizeData(data);
            }
        }

        @Override
        public void onModeChanged(int mode) {
            super.onModeChanged(mode);
            // After a mode switch the mode flag, device state and room status are reloaded.
            // Non-hosts get a toast naming the new mode, and leaving host mode also triggers a
            // refresh.
            getUiHelper().getHostModeData().setValue(meetingCtoModel.isHostMode());
            updateMikeState();
            updateCameraState();
            roomHelper.loadRoomStatus();
            if (!isHost()) {
                liveData.getToastData().setValue(DeviceUtils.getStringById(meetingCtoModel.isHostMode() ? R2.string.meeting_toast_mode_host : R2.string.meeting_toast_mode_auto));
            }
            if (!meetingCtoModel.isHostMode()) {
                liveData.getRefreshData().setValue(true);
            }
        }

        @Override
        public void onPoorNetwork() {
            super.onPoorNetwork();
            liveData.getToastData().setValue(DeviceUtils.getStringById(R2.string.meeting_toast_network_poor));
        }

        @Override
        public void onReJoinFail(NetworkException e) {
            super.onReJoinFail(e);
            liveData.getErrorData().setValue(e.getErrorMessage());
        }

        @Override
        public void onSubtitleSwitchChanged(boolean on) {
            super.onSubtitleSwitchChanged(on);
            // Turning subtitles off clears the recognized lines already shown.
            if (!on) {
                recognizeHelper.clear();
            }
            liveData.getSubtitleSwitchData().setValue(on);
        }

        @Override
        public void onTitleChanged(String title) {
            super.onTitleChanged(title);
            liveData.getTitleData().setValueAnyThread(title);
        }

        @Override
        public void recordTime(String time) {
            // Phone meetings hide the timer while ringing and, for a callee, until the room is
            // joined; other meetings always publish it.
            if (meetingCtoModel.isPhoneMeeting()) {
                if ((MeetingLifeCycleHelper.getInstance()).isCallRinging()) {
                    return;
                } else {
                    if (!meetingCtoModel.isCreator() && !callJoined) {
                        return;
                    }
                }
            }
            liveData.getRecordTimeData().setValue(time);
        }
    }

    private class RecognizeCallback implements Function1<List<RecognizeModel>, Unit> {

        @Override
        public Unit invoke(List<RecognizeModel> recognizeItems) {
            // Each recognizer update replaces the recognized list shown by the UI.
            Logger.d(TAG, "invoke: " + recognizeItems.size());
            liveData.getRecognizeData().setValue(recognizeItems);
            return null;
        }
    }

    private class VideoSizeListener implements VideoHelper.VideoSizeListener {
        @Override
        public void onVideoSizeChanged(VideoSize size) {
            // Pairs the uid with the orientation derived from its size, so the UI can lay out that
            // user's view.
            liveData.getVideoOrientationData().setValue(Pair.create(size.getUid(), getVideoOrientation(size)));
        }
    }

    /**
     * Carries the meeting arguments from create into the constructor. Its fields must be set
     * before the provider calls create.
     */
    private static class MeetingViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

        private Application application;

        private boolean isCreate;
        private boolean isJoined;
        private MeetingCtoModel meetingCtoModel;

        public MeetingViewModelFactory(@NonNull Application application) {
            super(application);
            this.application = application;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new MeetingViewModel(application, isCreate, isJoined, meetingCtoModel);
        }
    }
}
