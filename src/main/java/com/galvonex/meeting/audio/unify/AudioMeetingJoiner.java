/*
 * Joins an existing audio meeting by room id in two chained requests: first the channel info is
 * fetched, and only if the meeting has not ended is the channel joined and the voice screen
 * opened. One loading dialog spans both requests. It is dismissed on whichever branch finishes the
 * flow: the ended-meeting branch, a channel-info error, or the join callback's onFinish.
 */
package com.galvonex.meeting.audio.unify;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.galvonex.meeting.audio.AudioMeetingConstants;
import com.galvonex.meeting.audio.baceui.end.AudioEndActivity;
import com.galvonex.meeting.audio.request.AudioJoinCallback;
import com.galvonex.meeting.audio.request.AudioRequestApi;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.common.join.BaseJoinMeeting;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;

public class AudioMeetingJoiner extends BaseJoinMeeting {
    public AudioMeetingJoiner() {
    }

    /**
     * Passes isFromMeetingBit to the base joiner; the list item uses this form with true, and the
     * banner uses the no-argument form.
     */
    public AudioMeetingJoiner(boolean isFromMeetingBit) {
        super(isFromMeetingBit);
    }

    @Override
    protected void onReadyToJoin(final FragmentActivity activity, final String roomId) {
        LoadingDialogManager.getInstance().showLoading(activity, DeviceUtils.getStrings(AudioMeetingConstants.StringResources.meeting_request_format_loading, new int[]{
                AudioMeetingConstants.StringResources.meeting_join, AudioMeetingConstants.StringResources.meeting_audio
        }), true, false);
        AudioRequestApi.getChannelInfo(roomId, new MeetingResponseCallback() {
            protected void handleGroupInfo(XVoiceGroup group) {
                // Hands the group to the base callback's own success handling before branching,
                // since onSuccess below is overridden to route here.
                super.onSuccess(group);
                // An ended meeting opens the end screen instead of joining; the dialog is closed
                // here because no join request follows.
                if (group.isEnd()) {
                    LoadingDialogManager.getInstance().dismissLoading();
                    AudioEndActivity.start(activity, group);
                } else {
                    AudioRequestApi.joinChannel(roomId, new AudioJoinCallback() {
                        @Override
                        protected void handleGroup(XVoiceGroup xVoiceGroup) {
                            super.handleGroup(xVoiceGroup);
                            AgoraVoiceActivity.start(activity, xVoiceGroup);
                            // Runs only after the voice screen has been launched, so the base
                            // class's finishActivityIfNeeded never acts before the meeting screen
                            // starts.
                            finishActivityIfNeeded(activity);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            LoadingDialogManager.getInstance().dismissLoading();
                        }
                    });
                }
            }

            @Override
            protected void onError(NetworkException e) {
                super.onError(e);
                LoadingDialogManager.getInstance().dismissLoading();
            }

            // The response arrives untyped and is handled as a voice group
            @Override
            protected void onSuccess(Object o) {
                handleGroupInfo((XVoiceGroup) o);
            }
        });
    }

    @Override
    protected boolean shouldWaitForResume() {
        return false;
    }
}
