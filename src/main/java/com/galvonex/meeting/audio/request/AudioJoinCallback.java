/*
 * Handles the reply to a join or start request: passes it to the parent callback, then gives the
 * channel's provider app id to AgoraManager2.
 */
package com.galvonex.meeting.audio.request;

import com.galvonex.meeting.audio.agora.AgoraManager2;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.request.MeetingResponseCallback;

public class AudioJoinCallback extends MeetingResponseCallback {
    @Override
    protected void onSuccess(Object data) {
        XVoiceGroup xVoiceGroup = (XVoiceGroup) data;
        handleGroup(xVoiceGroup);
    }

    protected void handleGroup(XVoiceGroup xVoiceGroup) {
        // Calls the parent's onSuccess directly, because this.onSuccess would re-enter handleGroup
        // and loop.
        super.onSuccess(xVoiceGroup);
        // hand the channel's provider app id to the audio manager
        AgoraManager2.getInstance().setAppId2(xVoiceGroup.getProviderSDKAttrs().getAppId());
    }
}
