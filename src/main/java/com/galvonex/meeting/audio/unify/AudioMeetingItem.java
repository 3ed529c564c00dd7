/*
 * Adapts a voice group and its creator's details into a row for the shared meeting list. Room id,
 * title, duration and participant count are read straight from the group on each call. Avatar and
 * creator name fall back to an empty string when the person details or that field are null; the
 * group itself is not null-checked.
 */
package com.galvonex.meeting.audio.unify;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.AudioMeetingConstants;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.common.list.AbsMeetingItem;

public class AudioMeetingItem extends AbsMeetingItem {
    private XVoiceGroup xVoiceGroup;
    private PersonDetail personDetail;

    public AudioMeetingItem(XVoiceGroup xVoiceGroup, PersonDetail personDetail) {
        this.xVoiceGroup = xVoiceGroup;
        this.personDetail = personDetail;
    }

    @Override
    public String getAvatar() {
        return personDetail != null && personDetail.photoUrl != null ? personDetail.photoUrl : "";
    }

    @Override
    public String getRoomId() {
        return xVoiceGroup.channelId;
    }

    @Override
    public String getCreatorName() {
        return personDetail != null && personDetail.name != null ? personDetail.name : "";
    }

    @Override
    public long getServerDuration() {
        return xVoiceGroup.duration;
    }

    @Override
    public String getTitle() {
        return xVoiceGroup.title;
    }

    @Override
    public int getNum() {
        return xVoiceGroup.userCnt;
    }

    @Override
    public int getTextColor() {
        return AudioMeetingConstants.ColorResources.fc13;
    }

    @Override
    public int getIcon() {
        return AudioMeetingConstants.StyleResources.meeting_room_tip_audio;
    }

    @Override
    public boolean isMeeting() {
        return true;
    }

    @Override
    public IJoinMeeting getJoinMeetingImpl() {
        // A new joiner is built on each call, flagged true through the constructor that passes
        // isFromMeetingBit to the base joiner.
        return new AudioMeetingJoiner(true);
    }
}
