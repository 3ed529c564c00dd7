/*
 * Plugs audio meetings into the shared meeting-creation flow. The overrides supply fixed values
 * that the base class asks for. createMeeting shows a loading dialog, asks the server to start the
 * meeting, then opens the voice screen with the returned group. The dialog is closed from the
 * request callback's onFinish, while the caller's DoneCallback is signalled only after a group has
 * been handled.
 */
package com.galvonex.meeting.audio.unify;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.galvonex.meeting.audio.AudioMeetingConstants;
import com.galvonex.meeting.audio.request.AudioJoinCallback;
import com.galvonex.meeting.audio.request.AudioRequestApi;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.galvonex.meeting.common.helper.MeetingBannerManager;

import java.util.List;

public class AudioCreateMeeting extends AbsCreateMeetingImpl {
    @Override
    protected int getRequestType() {
        return 2;
    }

    @Override
    protected String getRequestParam() {
        return "openapi/client/v1/meeting/api/mobile/v2/checkAllowance.json";
    }

    @Override
    protected boolean needsGroupCheck() {
        return false;
    }

    @Override
    public boolean hasShareGroup() {
        return true;
    }

    @Override
    protected boolean isGroupUri(Uri uri) {
        // True only when the uri's auto query parameter is exactly "1"; TextUtils.equals gives
        // false for a missing parameter, so such uris are not treated as group uris.
        return TextUtils.equals(uri.getQueryParameter("auto"), "1");
    }

    @Override
    protected void createMeeting(List<String> accounts, String userId, boolean userIdIsGroup, int meetingMode, DoneCallback callback) {
        LoadingDialogManager.getInstance().showLoading(getActivity(), DeviceUtils.getStrings(AudioMeetingConstants.StringResources.meeting_request_format_loading, new int[]{
                AudioMeetingConstants.StringResources.meeting_create, AudioMeetingConstants.StringResources.meeting_audio
        }), true, false);

        AudioRequestApi.startMeeting(accounts, userId, userIdIsGroup, meetingMode, new AudioJoinCallback() {
            @Override
            protected void handleGroup(XVoiceGroup xVoiceGroup) {
                super.handleGroup(xVoiceGroup);
                AgoraVoiceActivity.start(getActivity(), xVoiceGroup);
                MeetingBannerManager.getInstance().refresh();
                // Reached only through handleGroup, after the voice screen has been started and
                // the banner refreshed; a request that never delivers a group never calls onDone.
                callback.onDone();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogManager.getInstance().dismissLoading();
            }
        });
    }
}
