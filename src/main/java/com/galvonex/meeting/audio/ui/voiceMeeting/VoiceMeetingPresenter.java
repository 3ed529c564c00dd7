/*
 * Drives the voice meeting screen. It builds the participant list, bottom bar and top bar
 * controllers from the activity and the XVoiceGroup read from the launching intent. It then
 * receives MeetingPresenter callbacks for join, member, mic and meeting status and passes them on
 * to those views. User actions go the other way, from the views into voiceModel calls for leaving,
 * ending, muting, inviting and slide sharing. Shared state includes the host-mode flag, a
 * large-mode latch that only ever turns on, the current sharer and picked file ids, and one
 * Handler that times tip clearing and the delayed finish. startVoiceSession must run after
 * construction to initialise the model and load invitees.
 */
package com.galvonex.meeting.audio.ui.voiceMeeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.ToastUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.alert.SystemAlertHelper;
import com.galvonex.context.AppContextHolder;
import com.galvonex.engine.MeetingEngineHolder;
import com.galvonex.permission.SystemAlert;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.person.MemberInfo;
import com.galvonex.meeting.audio.person.RemotePersonState;
import com.galvonex.meeting.audio.ui2.AudioSessionManager;
import com.galvonex.meeting.audio.session.BaseAudioPresenter;
import com.galvonex.meeting.audio.model2.AudioEvent;
import com.galvonex.meeting.audio.model2.EmptyAudioState;
import com.galvonex.meeting.audio.home.status.RemotePersonStatus;
import com.galvonex.meeting.audio.model.AgoraModel;
import com.galvonex.meeting.audio.model.MeetingPresenter;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.meeting.audio.request.model.AudioEndCtoModel;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.sharePPT.SharePPTActivity;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.common.flow.FlowStopListener;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

public class VoiceMeetingPresenter extends BaseAudioPresenter implements MeetingPresenter.MeetingView, FlowStopListener {
    private VoiceMemberListController participantPanel;
    private AgoraVoiceBottomBar controlPanel;
    private AgoraTopViewGroup topViewGroup;

    /**
     * Whether the meeting is in host-speak mode. Only setHostMode changes it, and
     * handleCurrentSpeaker checks it so that only the creator, and only in this mode, can mute
     * other people.
     */
    private boolean hostMode = false;
    private AgoraVoiceActivity activity;
    private String meetingTypeName;
    private MeetingPresenter voiceModel;
    /**
     * Read from the intent's "xcallgroup" extra and may be null. The constructor,
     * startVoiceSession, onMeetingInfoLoaded and getChannelId test for null, while most other
     * methods dereference it directly and so need a non-null group.
     */
    private XVoiceGroup voiceGroup;
    /**
     * Account of whoever is sharing slides, refreshed by every slide info response.
     * onShareButtonClick compares it with the signed-in user to pick which dialog to show.
     */
    public String shareUserId;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the presenter, so
     * tip clearing and the delayed finish run on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Checked and cleared in onMeetingStarted. When it is true, the start triggers the same
     * delayed exit as the back button, once.
     */
    private boolean pendingMeetingExit = false;
    private SystemAlertHelper systemAlertHelper = new SystemAlertHelper();
    /**
     * Latch for large-meeting mode. Once checkLargeMode has counted three or more people it stays
     * true for the life of the presenter, even if people leave later.
     */
    private boolean largeModeLocked = false;
    /**
     * Posted by showTipOptional to blank the top-bar tip after a delay. It uses updateTipIfNormal,
     * the same call that sets the tip.
     */
    private Runnable clearTipRunnable = new Runnable() {
        @Override
        public void run() {
            topViewGroup.updateTipIfNormal("");
        }
    };
    /**
     * File id from the file picker, set in onActivityResult. Option 1 of the top-bar listener and
     * shareSelectedFile both reuse it, so they depend on a pick having happened first.
     */
    private String shareFileId;

    /**
     * Resolves a string resource and shows it. Passing hide as false leaves the tip on screen
     * until the next tip replaces it.
     */
    private void showResTipWithHide(int res, boolean hide) {
        showTipOptional(DeviceUtils.getStringById(res), hide);
    }

    /**
     * Any pending clear is cancelled before the new tip is set; otherwise a clear queued for an
     * earlier tip could blank this one early. With delay true the tip is cleared 2000 ms later;
     * with false it stays until the next tip call.
     */
    private void showTipOptional(String tip, boolean delay) {
        getHandler().removeCallbacks(clearTipRunnable);
        topViewGroup.updateTipIfNormal(tip);
        if (delay)
            getHandler().postDelayed(clearTipRunnable, 2 * 1000);
    }

    /**
     * Leaves the channel without ending it for the others, returns a result without the call-ended
     * extras, then releases the shared engine.
     */
    private void exitMeeting() {
        voiceModel.leaveMeeting();
        finishWithResult(false);
        MeetingEngineHolder.getInstance().release();
    }

    /**
     * Switches the label, title and controls to the full meeting layout. It runs once, when the
     * large-mode latch turns on during the meeting.
     */
    private void refreshUi() {
        meetingTypeName = DeviceUtils.getStringById(R.string.voicetype_meeting);
        topViewGroup.updateTitle(isCurrentUserCreator());
        controlPanel.showHostSpeakLayout();
        participantPanel.markNotInPerson();
    }

    /**
     * Example: with two people counted, computeTotalCount returns 2, the latch stays false and the
     * method returns false, so the next call counts again. At 3 the latch becomes true, and every
     * later call returns true without counting.
     */
    private boolean checkLargeMode() {
        if (largeModeLocked)
            return true;
        largeModeLocked = this.participantPanel.computeTotalCount() < 3 ? false : true;
        return largeModeLocked;
    }

    /**
     * Each checkLargeMode call may count again, but once one of them returns true the latch makes
     * the following ones return true as well.
     */
    private void applyLargeMode() {
        participantPanel.initViews(checkLargeMode());
        controlPanel.setupViews(checkLargeMode());
        topViewGroup.setMeetingMode(checkLargeMode());
    }

    /**
     * Calls refreshUi at most once, on the call where the latch goes from false to true. After
     * that the early return skips the check entirely.
     */
    private void refreshUiIfNeeded() {
        if (largeModeLocked)
            return;

        if (checkLargeMode()) {
            refreshUi();
        }
    }

    /**
     * Ends the meeting for everyone. The end request is sent, and the screen finishes and releases
     * the engine right away without waiting for the reply. If the response later carries a summary
     * link, the share handler opens it using the activity reference.
     */
    private void closeMeeting() {
        voiceModel.endMeeting(new MeetingResponseCallback() {
            protected void onEndModel(AudioEndCtoModel audioEndCtoModel) {
                super.onSuccess(audioEndCtoModel);
                if (audioEndCtoModel == null || TextUtils.isEmpty(audioEndCtoModel.getShortHandUrl())) {
                    return;
                }
                MeetingCallbackRegistry.getInstance().getShareHandler().openShortHand(activity, audioEndCtoModel.getShortHandUrl(), audioEndCtoModel.getShortHandAppId(), audioEndCtoModel.getShortHandTitle());
            }

            @Override
            protected void onSuccess(Object r) {
                onEndModel((AudioEndCtoModel) r);
            }
        });
        finishWithResult(true);
        MeetingEngineHolder.getInstance().release();
    }


    /**
     * Shows the open or close tip only when the mode actually changes. It still pushes the value
     * to all three views on every call, so they stay in step even when the same event repeats.
     */
    private void setHostMode(boolean hostMode) {
        if (this.hostMode != hostMode)
            showTip(DeviceUtils.getStringById(hostMode ? R.string.voicemeeting_host_open_host_mode : R.string.voicemeeting_host_close_host_mode));
        this.hostMode = hostMode;
        controlPanel.setHostSpeakOn(this.hostMode);
        topViewGroup.setHostMode(this.hostMode);
        participantPanel.setHostMode(this.hostMode);
    }

    /**
     * Always returns RESULT_OK. When isCallEnd is true it also clears the current meeting record,
     * puts mCallStatus 0 into the result intent and sets the group's status to 0.
     */
    private void finishWithResult(boolean isCallEnd) {
        Intent intent = new Intent();
        if (isCallEnd){
            MeetingRoomManager.getInstance().clearCurrentMeeting();
            intent.putExtra("mCallStatus", 0);
            voiceGroup.status = 0;
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void showResTip(int res) {
        showTipOptional(DeviceUtils.getStringById(res), true);
    }

    private void showTip(String text) {
        showTipOptional(text, true);
    }

    /**
     * Posts EmptyAudioState on the event bus before the dialog appears. Pressing OK finishes as a
     * call end and releases the engine, which is how every kick or creator-close status ends the
     * screen.
     */
    private void showErrorDialog(String error) {
        EventBusHelper.post(new EmptyAudioState());
        DialogFactory.showDialog(activity, DeviceUtils.getStringById(R.string.voicemeeting_tip), error, DeviceUtils.getStringById(R.string.btn_dialog_ok), new MyDialogBase.DialogClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult(true);
                MeetingEngineHolder.getInstance().release();
            }
        });
    }

    @Override
    public void updatePersonList(List<MemberInfo> memberInfos, List<RemotePersonStatus> statusList) {
        participantPanel.setMembers(memberInfos, statusList);
    }

    /**
     * The mute flag goes to setMicOn unchanged. The tip appears only for changes that were not
     * automatic; automatic mutes just update the button.
     */
    @Override
    public void updateMicState(boolean mute, boolean isAutoMute) {
        controlPanel.setMicOn(mute);
        if (!isAutoMute) {
            showResTip(mute ? R.string.voicemeeting_host_close_your_mic : R.string.voicemeeting_host_open_your_mic);
        }
    }

    /**
     * Builds the model and all three view controllers from the intent's group before anything else
     * runs, so model callbacks can reach the views. The slide listener maps top-bar options as
     * follows: 1 checks the picked file, 2 asks for confirmation and then shares the picked file,
     * 4 opens the current slides with allowPaging false, and 3 opens them with allowPaging true.
     */
    public VoiceMeetingPresenter(AgoraVoiceActivity activity) {
        this.activity = activity;
        this.voiceGroup = (XVoiceGroup) this.activity.getIntent().getSerializableExtra("xcallgroup");
        meetingTypeName = DeviceUtils.getStringById(R.string.voicetype_meeting);
        voiceModel = new MeetingPresenter(this.voiceGroup, this);
        participantPanel = new VoiceMemberListController(this.activity, this, voiceGroup);
        controlPanel = new AgoraVoiceBottomBar(this.activity, this, voiceGroup);
        topViewGroup = new AgoraTopViewGroup(this.activity, this, voiceGroup);
        topViewGroup.setPptShareListener(new AgoraTopViewGroup.OnPptShareListener() {
            @Override
            public void onPptStateClick(int option) {
                if (option == 1) {
                    // Share state returns to 0 only when the server answers true. A false answer
                    // leaves the state unchanged, and errors show as a toast.
                    voiceModel.checkAccountFlag(voiceGroup.channelId, shareFileId, new Response.ResponseCallback() {
                        protected void handleResult(Boolean tr) {
                            if (tr) {
                                setShareState(0);
                            }
                        }

                        @Override
                        protected void onError(NetworkException error) {
                            ToastUtil.showText(AppContextHolder.getContext(), error.getErrorMessage());
                        }

                        @Override
                        protected void onSuccess(Object r) {
                            handleResult((Boolean) r);
                        }
                    });
                } else if (option == 2) {
                    DialogFactory.showConfirmDialog(activity, "", DeviceUtils.getStringById(R.string.ppt_start_share_file), DeviceUtils.getStringById(R.string.ppt_cancel), null, DeviceUtils.getStringById(R.string.ppt_share_now), new MyDialogBase.DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareSelectedFile();
                        }
                    }, false, false);
                } else if (option == 4){
                    openSharedPPT(false);
                } else if (option == 3) {
                    openSharedPPT(true);
                }
            }
        });
        //判断是否有人正在共享
        if (voiceGroup != null) voiceModel.fetchFirstPage(voiceGroup.channelId, new Response.ResponseCallback() {
            protected void onPptInfo(PPTInfoBean bean) {
                shareUserId = bean.shareUserId;
                // If the signed-in user is the sharer, state 3 is set. Otherwise the viewer is
                // offered to open the slides, and the top bar gets state 4 with the sharer's name.
                if (Me.get().isCurrentMe(shareUserId)) {
                    setShareState(3);
                } else {
                    //显示共享名称
                    String shareName = DeviceUtils.getStringById(R.string.ext_56);
                    // The name falls back to the default string set just above when the person is
                    // not found or has an empty name.
                    PersonDetail detail = MeetingCallbackRegistry.getInstance().getPersonRepository().getPerson(shareUserId);
                    if (detail != null && !TextUtils.isEmpty(detail.name)) {
                        shareName = detail.name;
                    }
                    DialogFactory.showConfirmDialog(activity, "", DeviceUtils.getFormattedString(R.string.ppt_share_success, shareName), DeviceUtils.getStringById(R.string.ppt_later), null, DeviceUtils.getStringById(R.string.ppt_show_now), new MyDialogBase.DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSharedPPT(false);
                        }
                    }, false, false);
                    updateShareStatus(4, shareName);
                }
            }

            @Override
            protected void onError(NetworkException error) {
            }

            @Override
            protected void onSuccess(Object r) {
                onPptInfo((PPTInfoBean) r);
            }
        });
    }

    /**
     * Waits 300 ms, then hands the group and elapsed seconds to AudioSessionManager and finishes
     * the activity. Unlike exitMeeting, it neither leaves the channel nor releases the engine.
     */
    public void finishMeeting() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AudioSessionManager.getInstance().show(voiceGroup, topViewGroup.getDurationSec(), true);
                activity.finish();
            }
        }, 300);
    }

    public void updateShareStatus(int state, String shareName) {
        topViewGroup.setPptState(state, shareName);
    }

    @Override
    public void updatePersonStatus(MemberInfo memberInfo, RemotePersonStatus status) {
        // The list is updated for everyone, but only the creator sees tips. A hand-up shows the
        // requester's name, while any other status clears the tip at once, including a hand-up tip
        // still on screen.
        participantPanel.updateMemberStatus(memberInfo.account, status);
        if (isCurrentUserCreator() == false) {
            return;
        }
        if (RemotePersonStatus.STATUS_HANDUP == status) {
            showTip(DeviceUtils.getFormattedString(R.string.voicemeeting_xx_request_speak, memberInfo.personDetail.name));
        } else {
            showTipOptional("", false);
        }
    }

    @Override
    public void updatePersonStatusFlagged(MemberInfo memberInfo, boolean incremental, RemotePersonStatus status) {
        // incremental true means someone joined, false that someone left. The contains check
        // avoids a second row when a join arrives for an account already listed. After either
        // change the large-mode latch is checked again, so the third person joining switches the
        // layout.
        if (incremental) {
            showTip(DeviceUtils.getFormattedString(R.string.voicemeeting_xx_join_xx, memberInfo.personDetail.name, meetingTypeName));
            if (participantPanel.containsAccount(memberInfo.account) == false) {
                participantPanel.addMember(memberInfo.account, new RemotePersonState(memberInfo, status));
            }
        } else {
            showTip(DeviceUtils.getFormattedString(R.string.voicemeeting_xx_leave_xx, memberInfo.personDetail.name, meetingTypeName));
            participantPanel.removeMember(memberInfo.account);
        }
        participantPanel.notifyDataSetChanged();
        refreshUiIfNeeded();
    }

    @Override
    public void onJoinStatus(AgoraModel.JoinStatus joinStatus) {
        switch (joinStatus) {
            case STATUS_JOIN_SUCCESS:
                showTip(DeviceUtils.getFormattedString(R.string.voicemeeting_join_xx_success, meetingTypeName));
                //只有创建者存在情况下，提示等待其他人加入
                if (isCurrentUserCreator() && 1 == participantPanel.getMemberCount()) {
                    // This tip replaces the success tip and cancels its scheduled clear, so it
                    // stays until another tip is shown.
                    showResTipWithHide(R.string.voicemeeting_waiting_others, false);
                }
                break;
            case STATUS_JOIN_FAILED:
                showTip(DeviceUtils.getFormattedString(R.string.voicemeeting_join_xx_failed, meetingTypeName));
                break;
        }
    }

    @Override
    public void onMeetingStatus(AgoraModel.MeetingStatus meetingStatus, Object... obj) {
        String tipText = null;
        switch (meetingStatus) {
            case STATUS_OUTTIME_KICKED:
                tipText = DeviceUtils.getFormattedString(R.string.voicemeeting_already_leave_xx, meetingTypeName);
                break;
            case STATUS_NETWORK_KICKED:
                tipText = DeviceUtils.getFormattedString(R.string.voicemeeting_leave_by_network, meetingTypeName);
                break;
            case STATUS_LOGOUT_KICKED:
                tipText = DeviceUtils.getStringById(R.string.voicemeeting_login_other);
                break;
            case STATUS_CREATOR_CLOSED:
                String creatorName = (String) obj[0];
                tipText = DeviceUtils.getFormattedString(R.string.voicemeeting_creator_xx_close_xx, creatorName, meetingTypeName);
                break;
            case STATUS_HOST_SPEAK:
                setHostMode(true);
                return;
            case STATUS_FREE_SPEAK:
                setHostMode(false);
                return;
            default:
                return;
        }
        showErrorDialog(tipText);
    }

    /**
     * Tapping your own entry toggles your mic. Tapping someone else's entry sets their mute state,
     * but only when you are the creator and host mode is on; otherwise nothing happens.
     */
    protected void handleCurrentSpeaker(String account, boolean score) {
        if (Me.get().isCurrentMe(account)) {
            controlPanel.toggleMic();
        } else if (isCurrentUserCreator() && hostMode) {
            voiceModel.setUserMute(account, score);
        }
    }

    @Override
    public void onMeetingInfoLoaded() {
        // Without a group the meeting is treated as already finished. Otherwise the label reads as
        // a call below three people and as a meeting from three up, and the same latch value sets
        // up the views.
        if (voiceGroup != null) {
            meetingTypeName = DeviceUtils.getStringById(!checkLargeMode() ? R.string.voicetype_call : R.string.voicetype_meeting);
            applyLargeMode();
        } else {
            showErrorDialog(DeviceUtils.getFormattedString(R.string.voicemeeting_xx_has_finish, meetingTypeName));
        }
    }


    @Override
    public void onMeetingStarted() {
        // The duration comes from the group, so voiceGroup must be non-null here.
        topViewGroup.updateDuration(voiceGroup.duration);
        if (pendingMeetingExit) {
            exitAfterPermission();
            pendingMeetingExit = false;
        }
    }

    protected boolean isModelReady() {
        return voiceModel.isInChannel();
    }

    protected void resumeModel() {
        voiceModel.toggleCamera();
    }

    protected void pauseModel() {
        voiceModel.toggleSpeaker();
    }

    /**
     * Needs a non-null voiceGroup. It compares the group's creator account with the signed-in
     * user.
     */
    public boolean isCurrentUserCreator() {
        return Me.get().isCurrentMe(voiceGroup.callCreator);
    }

    protected void startModel() {
        voiceModel.toggleHostMode();
    }

    protected void stopModel() {
        voiceModel.toggleMute();
    }

    @Override
    public void onFlowStop() {
        if (isCurrentUserCreator()) {
            closeMeeting();
        } else {
            exitMeeting();
        }
    }

    public void startVoiceSession() {
        // Does nothing without a group. Loading invitees ends in onInvitees, which fills the
        // excluded accounts and may switch to large mode.
        if (voiceGroup != null) {
            voiceModel.init();
            voiceModel.fetchInvitees(voiceGroup.channelId);
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onRefreshRequested() {
        voiceModel.onTimeout();
    }

    /**
     * Only the most recently notified channel id is stored, under MSG_INVITE_VOICE, and it is
     * written only after a successful request, so a failed send can be retried.
     */
    void sendInviteMessage() {
        // each channel is notified only once
        String channel = FeatureSwitchUtil.getInstance().getString("MSG_INVITE_VOICE");
        if (voiceGroup.channelId.equals(channel)) {
            ToastUtil.showRes(AppContextHolder.getContext(), R.string.voicemeeting_cannot_repeat_notify_msg_person);
            return;
        }
        voiceModel.sendRequest(voiceGroup.channelId, new CommonRequestCallback() {
            @Override
            protected void onSuccess(String content) {
                super.onSuccess(content);
                FeatureSwitchUtil.getInstance().putString("MSG_INVITE_VOICE", voiceGroup.channelId);
                ToastUtil.showRes(AppContextHolder.getContext(), R.string.voicemeeting_has_send_msg);
            }
        });
    }

    /**
     * Same pattern as sendInviteMessage, but with its own PHONE_INVITE_VOICE key and sendCommand
     * as the request.
     */
    void sendPhoneInvite() {
        // each channel is called only once
        String channel = FeatureSwitchUtil.getInstance().getString("PHONE_INVITE_VOICE");
        if (voiceGroup.channelId.equals(channel)) {
            ToastUtil.showRes(AppContextHolder.getContext(), R.string.voicemeeting_cannot_repeat_notify_phone_person);
            return;
        }
        voiceModel.sendCommand(voiceGroup.channelId, new CommonRequestCallback() {
            @Override
            protected void onSuccess(String content) {
                super.onSuccess(content);
                FeatureSwitchUtil.getInstance().putString("PHONE_INVITE_VOICE", voiceGroup.channelId);
                ToastUtil.showRes(AppContextHolder.getContext(), R.string.voicemeeting_has_send_phone);
            }
        });
    }

    /**
     * While slides are shared, the dialog depends on who asks: the sharer may stop sharing, the
     * creator may stop someone else's share, and anyone else only sees who is sharing. Stopping
     * sends closeMeeting for the channel and sets share state 0 on success. With nothing shared,
     * the file picker opens with request code 1012, which onActivityResult handles.
     */
    protected void onShareButtonClick() {
        if (topViewGroup.isPptSharing()) {
            if (Me.get().isCurrentMe(shareUserId)) {
                DialogFactory.showConfirmDialog(activity, "", DeviceUtils.getStringById(R.string.ppt_end_share), DeviceUtils.getStringById(R.string.ppt_cancel), null, DeviceUtils.getStringById(R.string.ppt_end_sharing), new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        voiceModel.closeMeeting(voiceGroup.channelId, new Response.ResponseCallback<Void>() {
                            @Override
                            protected void onError(NetworkException error) {
                                ToastUtil.showText(AppContextHolder.getContext(), error.getErrorMessage());
                            }

                            @Override
                            protected void onSuccess(Void r) {
                                setShareState(0);
                            }
                        });
                    }
                }, false, false);
            } else if (isCurrentUserCreator()) {
                String shareName = DeviceUtils.getStringById(R.string.ext_56);
                PersonDetail detail = MeetingCallbackRegistry.getInstance().getPersonRepository().getPerson(shareUserId);
                if (detail != null && !TextUtils.isEmpty(detail.name)) {
                    shareName = detail.name;
                }
                DialogFactory.showConfirmDialog(activity, "", DeviceUtils.getFormattedString(R.string.ppt_end_other_share, shareName), DeviceUtils.getStringById(R.string.ppt_ok), null, DeviceUtils.getStringById(R.string.ppt_end_other_sharing), new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        voiceModel.closeMeeting(voiceGroup.channelId, new Response.ResponseCallback<Void>() {
                            @Override
                            protected void onError(NetworkException error) {
                                ToastUtil.showText(AppContextHolder.getContext(), error.getErrorMessage());
                            }

                            @Override
                            protected void onSuccess(Void r) {
                                setShareState(0);
                            }
                        });
                    }
                }, false, false);
            } else {
                String shareName = DeviceUtils.getStringById(R.string.ext_56);
                PersonDetail detail = MeetingCallbackRegistry.getInstance().getPersonRepository().getPerson(shareUserId);
                if (detail != null && !TextUtils.isEmpty(detail.name)) {
                    shareName = detail.name;
                }
                DialogFactory.showDialog(activity, "", DeviceUtils.getFormattedString(R.string.ppt_end_other_share, shareName), DeviceUtils.getStringById(R.string.ppt_ok), null, false, false);
            }
        } else {
            // sharing is not supported with client version 10.3.5
            if (!isCurrentUserCreator() && voiceGroup.appClientVersion != null && voiceGroup.appClientVersion.contains("/")) {
                // Only non-creators are checked. The version is split on "/" and compared only
                // when there are exactly two parts.
                String[] vs = voiceGroup.appClientVersion.split("/");
                if (vs.length == 2 && "10.3.5".equals(vs[1])) {
                    DialogFactory.showDialog(activity, "", DeviceUtils.getStringById(R.string.ppt_incompatible), DeviceUtils.getStringById(R.string.ppt_ok), null, false, false);
                    return;
                }
            }
            //打开选择文件
            MeetingCallbackRegistry.getInstance().getLauncher().launch(activity, DeviceUtils.getStringById(R.string.share_file_tile), 1012);
        }
    }

    /**
     * Uses shareFileId from the last pick. On success it records the sharer id from the response,
     * opens the slide screen with both flags true and sets share state 3.
     */
    protected void shareSelectedFile() {
        voiceModel.fetchPptInfo(voiceGroup.channelId, shareFileId, new Response.ResponseCallback() {
            @Override
            protected void onError(NetworkException error) {
                ToastUtil.showText(AppContextHolder.getContext(), error.getErrorMessage());
            }

            protected void onPptInfo(PPTInfoBean bean) {
                shareUserId = bean.shareUserId;
                SharePPTActivity.start(activity, voiceGroup.channelId, bean, true, true);
                setShareState(3);
            }

            @Override
            protected void onSuccess(Object r) {
                onPptInfo((PPTInfoBean) r);
            }
        });
    }

    /**
     * Shows the overlay permission prompt first. Whatever the user chooses, onResult goes on to
     * the delayed exit, so this path always leaves the screen with the session handed to
     * AudioSessionManager.
     */
    protected void requestOverlayPermission() {
        systemAlertHelper.show(activity, new SystemAlert.SystemAlertListener() {
            @Override
            public void onResult(boolean permit, boolean needCheck) {
                super.onResult(permit, needCheck);
                exitAfterPermission();
            }
        });
    }

    protected void exitAfterPermission() {
        finishMeeting();
    }

    /**
     * The creator can only close. A non-creator who is the only listed member may either leave or
     * close; when others are present, only leaving is offered.
     */
    protected void showLeaveDialog() {
        if (isCurrentUserCreator()) {
            DialogFactory.showDialog(activity, "", DeviceUtils.getFormattedString(R.string.voicemeeting_close_xx_tip, meetingTypeName), DeviceUtils.getStringById(R.string.btn_dialog_cancel), null, DeviceUtils.getStringById(R.string.btn_dialog_ok), new MyDialogBase.DialogClickListener() {
                @Override
                public void onClick(View view) {
                    closeMeeting();
                }
            });
        } else {
            if (1 == participantPanel.getMemberCount()) {
                DialogFactory.showDialog(activity, "", DeviceUtils.getFormattedString(R.string.voicemeeting_whether_leave_or_close_xx, meetingTypeName), DeviceUtils.getStringById(R.string.btn_dialog_cancel), null, DeviceUtils.getStringById(R.string.voicemeeting_leave), new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitMeeting();
                    }
                }, DeviceUtils.getStringById(R.string.voicemeeting_close), new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeMeeting();
                    }
                });
            } else {
                DialogFactory.showDialog(activity, "", DeviceUtils.getFormattedString(R.string.voicemeeting_whether_leave_xx, meetingTypeName), DeviceUtils.getStringById(R.string.btn_dialog_cancel), null, DeviceUtils.getStringById(R.string.voicemeeting_leave), new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitMeeting();
                    }
                });
            }
        }

    }

    public String getChannelId() {
        // Returns an empty string rather than null when there is no group or no channel id.
        return voiceGroup != null && voiceGroup.channelId != null ? voiceGroup.channelId : "";
    }

    @Override
    public void onVolumeList(List<AudioEvent.ErrorResult> arrResults) {
        participantPanel.applyVoiceStates(arrResults);
    }

    @Override
    public void onInvitees(List<String> invitees) {
        participantPanel.setExcludedAccounts(invitees);
        refreshUiIfNeeded();
    }

    /**
     * Null or empty lists are ignored. The success toast appears as soon as the invite is sent,
     * without waiting for a response.
     */
    public void addParticipants(List<PersonDetail> personDetails) {
        if (personDetails != null && personDetails.size() > 0) {
            List<String> openIds = new ArrayList<>();
            for (PersonDetail detail : personDetails) {
                openIds.add(detail.wbUserId);
            }
            voiceModel.inviteUsers(voiceGroup.channelId, openIds);
            ToastUtil.showRes(AppContextHolder.getContext(), R.string.select_voice_participant_success);
        }
    }

    @Override
    public void setVideoState(boolean enabled) {
        controlPanel.setSpeakerOn(enabled);
    }

    /**
     * Enabling also marks the user's own account as hand-up in the list. Disabling only updates
     * the bar and leaves the list status as it was.
     */
    @Override
    public void setSpeakState(boolean enabled) {
        controlPanel.setHandUp(enabled);
        if (enabled) {
            participantPanel.updateMemberStatus(voiceGroup.getProviderAccountAttrs().getAccount(), RemotePersonStatus.STATUS_HANDUP);
        }
    }

    /**
     * Loads the first page of the current slides, records the sharer and opens the slide screen as
     * a viewer. allowPaging is passed on as the first flag.
     */
    protected void openSharedPPT(final boolean allowPaging) {
        voiceModel.fetchFirstPage(voiceGroup.channelId, new Response.ResponseCallback() {
            protected void onPptInfo(PPTInfoBean bean) {
                shareUserId = bean.shareUserId;
                SharePPTActivity.start(activity, voiceGroup.channelId, bean, allowPaging, false);
            }

            @Override
            protected void onError(NetworkException error) {
                ToastUtil.showText(AppContextHolder.getContext(), error.getErrorMessage());
            }

            @Override
            protected void onSuccess(Object r) {
                onPptInfo((PPTInfoBean) r);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        if (systemAlertHelper.handleActivityResult(requestCode)) {
            return;
        }
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 1012) {
                shareFileId = dataIntent.getStringExtra(MeetingCallbackRegistry.getInstance().getLauncher().getMeetingId());
                voiceModel.checkWithFlag(voiceGroup.channelId, shareFileId, "", new Response.ResponseCallback() {
                    protected void handleResult(Boolean tr) {
                        setShareState(1);
                    }

                    @Override
                    protected void onError(NetworkException error) {
                        ToastUtil.showText(AppContextHolder.getContext(), error.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(Object r) {
                        handleResult((Boolean) r);
                    }
                });
            } else if(requestCode == 1005){
                ToastUtil.showRes(AppContextHolder.getContext(), R.string.live_share_succ);
            }
        }
    }

    public void onAttachedToWindow() {
        // The record tip is offered only to the creator.
        if(isCurrentUserCreator()) {
            topViewGroup.maybeShowRecordTip();
        }
    }

    @Override
    public void onBackPressed() {
        if (controlPanel.hideMoreMenu()) {
            return;
        }
        requestOverlayPermission();
    }

    @Override
    public void onDestroyView() {
        voiceModel.release();
        topViewGroup.stopTimers();
        controlPanel.dismissHostTip();
    }

    @Override
    public void onVolumeLevel(int level) {
        // Levels 3 and above count as a good network: for example, 2 gives false and 3 gives true.
        topViewGroup.setNetworkState(level >= 3);
    }

    /**
     * Passes an empty name; use updateShareStatus when the top bar should show the sharer's name.
     */
    public void setShareState(int state) {
        topViewGroup.setPptState(state, "");
    }
}
