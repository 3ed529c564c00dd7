/*
 * Wraps a voice group as a meeting room keyed by its channel id, so the common room code can enter
 * or leave an audio meeting. Leaving hides the audio session and then branches on whether the
 * current user created the call: the creator broadcasts a quit and ends the meeting on the server,
 * and anyone else leaves the channel and quits.
 */
package com.galvonex.meeting.audio.unify;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.audio.agora.AgoraManager2;
import com.galvonex.meeting.audio.request.AudioRequestApi;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui2.AudioSessionManager;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.meeting.common.room.AbstractMeetingRoom;
import com.galvonex.meeting.common.room.MeetingRoom;

public class AudioMeetingEntry extends AbstractMeetingRoom {
    private XVoiceGroup xVoiceGroup;

    public AudioMeetingEntry(XVoiceGroup voiceGroup) {
        // The voice group must be non-null, because its channelId is read before the field is
        // stored.
        super(voiceGroup.channelId);
        this.xVoiceGroup = voiceGroup;
    }

    @Override
    public void exitRoom(MeetingRoom.RoomFinishListener listener) {
        super.exitRoom(listener);
        AudioSessionManager.getInstance().hide();
        if (isCreator()) {
            AgoraManager2.getInstance().sendQuitMessage();
            AudioRequestApi.endMeeting(getRoomId(), new MeetingResponseCallback<>());
        } else {
            AgoraManager2.getInstance().leaveChannel();
            AudioRequestApi.quitMeeting(getRoomId(), new CommonRequestCallback());
        }
        // Called right after the end or quit request is sent, without waiting for its response.
        listener.onFinish();
    }

    @Override
    public void enterRoom(Activity activity) {
        AgoraVoiceActivity.start(activity, xVoiceGroup);
    }

    public boolean isCreator() {
        return Me.get().isCurrentMe(xVoiceGroup.callCreator);
    }
}
