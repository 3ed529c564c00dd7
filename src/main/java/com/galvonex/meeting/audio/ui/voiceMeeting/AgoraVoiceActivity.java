/*
 * Hosts the voice meeting screen and hands nearly all of its behaviour to a VoiceMeetingPresenter
 * built in onCreate. Lifecycle callbacks, back presses, activity results and permission results
 * are all forwarded to the presenter. onCreate also keeps the screen on, requests the microphone
 * permission, registers a home-key receiver and an event-bus subscriber, and onDestroy undoes each
 * of these. The subscriber turns record-file and PPT-conversion events into dialogs and presenter
 * share-state updates, while start launches the screen and records the meeting as the current one.
 */
package com.galvonex.meeting.audio.ui.voiceMeeting;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.squareup.otto.Subscribe;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.EventBusHelper;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.floatwindow.ActivityAccessChecker;
import com.galvonex.engine.MeetingEngineHolder;
import com.galvonex.floatball.FloatBallPermission;
import com.galvonex.meeting.audio.AudioMeetingConstants.ColorResources;
import com.galvonex.meeting.audio.AudioMeetingConstants.LayoutResources;
import com.galvonex.meeting.audio.AudioMeetingConstants.StringResources;
import com.galvonex.meeting.audio.model2.EmptyAudioMessage;
import com.galvonex.meeting.audio.model2.PptEvent;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui2.AudioSessionManager;
import com.galvonex.meeting.audio.unify.AudioMeetingEntry;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.common.flow.AbsFlowActivity;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.List;

public class AgoraVoiceActivity extends AbsFlowActivity implements PermissionCallback {

    private VoiceMeetingPresenter controller;
    private HomeKeyReceiver homeKeyReceiver;
    private MeetingEventSubscriber eventSubscriber = new MeetingEventSubscriber();
    /**
     * The extra key and value that an ACTION_CLOSE_SYSTEM_DIALOGS broadcast carries when it was
     * caused by the home key.
     */
    private final String reasonKey = "reason";
    private final String homeKeyValue = "homekey";

    private class MeetingEventSubscriber {
        @Subscribe
        public void onNewRecordFileEvent(EmptyAudioMessage message) {
            DialogFactory.showMultiBtnDialog(AgoraVoiceActivity.this, "", DeviceUtils.getStringById(StringResources.meeting_audio_record_new), "", null,
                    DeviceUtils.getStringById(StringResources.meeting_audio_record_new_submit), null, "", null, true, true);
        }

        @Subscribe
        public void onPPTShareEvent(PptEvent pptEvent) {
            if (!controller.getChannelId().equals(pptEvent.getChannelId())) {
                return;
            }
            if (pptEvent.getStatus() == 2) {
                DialogFactory.showConfirmDialog(AgoraVoiceActivity.this, "", DeviceUtils.getStringById(StringResources.ppt_start_share_file),
                        DeviceUtils.getStringById(StringResources.ppt_later), null, DeviceUtils.getStringById(StringResources.ppt_share_now), new MyDialogBase.DialogConfirmListener() {
                            @Override
                            public void onBtnClick(View clickView) {
                                controller.shareSelectedFile();
                            }
                        }, false, false);
                controller.setShareState(2);
            } else if (pptEvent.getStatus() == 6) {//转换失败
                DialogFactory.showTipDialog(AgoraVoiceActivity.this, "", TextUtils.isEmpty(pptEvent.getEventMsg()) ? DeviceUtils.getStringById(StringResources.ppt_convert_faild) : pptEvent.getEventMsg(),
                        DeviceUtils.getStringById(StringResources.ppt_ok), null, false, false);
                controller.setShareState(0);
            } else if (pptEvent.getStatus() == 3) {
                // The sharer's name falls back to a fixed string when the person is not found or
                // has an empty name.
                String shareUserId = pptEvent.getShareUserId();
                String shareUserName = DeviceUtils.getStringById(StringResources.ext_56);
                PersonDetail personDetail = MeetingCallbackRegistry.getInstance().getPersonRepository().getPerson(shareUserId);
                if (personDetail != null && !TextUtils.isEmpty(personDetail.name)) {
                    shareUserName = personDetail.name;
                }
                DialogFactory.showConfirmDialog(AgoraVoiceActivity.this, "", DeviceUtils.getFormattedString(StringResources.ppt_share_success, shareUserName),
                        DeviceUtils.getStringById(StringResources.ppt_later), null, DeviceUtils.getStringById(StringResources.ppt_show_now), new MyDialogBase.DialogConfirmListener() {
                            @Override
                            public void onBtnClick(View clickView) {
                                controller.openSharedPPT(false);
                            }
                        }, false, false);
                // Records the sharer on the presenter. Event status 3 becomes share state 4, which
                // carries the resolved name.
                controller.shareUserId = shareUserId;
                controller.updateShareStatus(4, shareUserName);
            } else if (pptEvent.getStatus() == 5) {
                controller.setShareState(0);
            }
        }
    }

    /**
     * Passes the voice group under the "xcallgroup" extra. A context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity. The meeting is registered as the current one
     * right after the launch request, before the activity itself is created.
     */
    public static void start(Context context, XVoiceGroup voiceGroup) {
        Intent intent = new Intent(context, AgoraVoiceActivity.class);
        intent.putExtra("xcallgroup", voiceGroup);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        MeetingRoomManager.getInstance().setCurrentMeeting(new AudioMeetingEntry(voiceGroup));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(ColorResources.titlebar_common_background, true, true);
        getTitleBar().setRightBtnTextColor(ColorResources.voicemeeting_organizer);
        getTitleBar().setLeftBtnText(
                getString(StringResources.voicemeeting_hide));
        getTitleBar().setLeftBtnTextColor(
                ColorResources.voicemeeting_organizer);
        getTitleBar().setTopTextColor(ColorResources.black);
    }

    @Override
    public void onAudioPermissionGranted() {
        controller.onAudioPermissionGranted();
    }

    /** The user stopped the meeting from the network tip: the presenter ends or leaves it. */
    @Override
    public void onFlowStop() {
        controller.onFlowStop();
    }

    /**
     * A grant of the microphone permission requested in onCreate starts the voice session;
     * requestCode is not checked.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        controller.startVoiceSession();
    }

    /**
     * A denial shows a dialog about the missing microphone permission, and its button closes this
     * screen.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        PermissionUtils.showPermissionDeniedDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        },DeviceUtils.getStringById(StringResources.no_mic_permission));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        controller.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        controller.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        controller.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.xt_agora_voice_layout);
        MeetingEngineHolder.getInstance().requestFocus();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initActionBar(this);
        controller = new VoiceMeetingPresenter(this);
        controller.init();
        homeKeyReceiver = new HomeKeyReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is also sent on a home key press; HomeKeyReceiver filters
        // for that reason.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        requestPermission(1000, this, Manifest.permission.RECORD_AUDIO);
        // The bus subscriber is registered after the presenter exists, because every PPT handler
        // calls the presenter.
        EventBusHelper.register(eventSubscriber);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(eventSubscriber);
        super.onDestroy();

        setVolumeControlStream(AudioManager.STREAM_SYSTEM);
        controller.onDestroyView();
        unregisterReceiver(homeKeyReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        controller.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground also hides the AudioSessionManager display.
        controller.onResume();

        AudioSessionManager.getInstance().hide();
    }

    /**
     * Calls the presenter's home-key handler only when the broadcast's reason is the home key and
     * ActivityAccessChecker passes with the float-ball background check. equalsIgnoreCase on the
     * constant returns false when the reason extra is missing.
     */
    class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String reason = intent.getStringExtra(reasonKey);
                if (homeKeyValue.equalsIgnoreCase(reason)) {
                    if (ActivityAccessChecker.check(AgoraVoiceActivity.this, new FloatBallPermission.FloatBallBackgroundCheck())) {
                        controller.onHomeKeyPressed();
                    }
                }
            }
        }
    }
}
