/*
 * Adapts a RoomModel to a meeting list row. Text, counts and ids are read straight from the model.
 * The meeting type chooses the icon and text color and is passed to a MeetingTypeJoiner for
 * joining.
 */
package com.zennoria.meeting.app.unify;

import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.request.RoomModel;

public class NewMeetingItem extends AbsMeetingItem {

    private RoomModel roomModel;

    public NewMeetingItem(RoomModel roomModel) {
        this.roomModel = roomModel;
    }

    @Override
    public String getAvatar() {
        return roomModel.getCreatorAvatar();
    }

    @Override
    public String getCreatorName() {
        return roomModel.getCreatorName();
    }

    @Override
    public int getIcon() {
        int meetingType = roomModel.getMeetingType();
        // Type 1 shows video, 3 audio and 2 live; any other type falls back to the video icon.
        switch (meetingType) {
            case 1:
                return R2.drawable2.meeting_room_tip_video;
            case 3:
                return R2.drawable2.meeting_room_tip_audio;
            case 2:
                return R2.drawable2.meeting_room_tip_live;
            default:
                return R2.drawable2.meeting_room_tip_video;
        }
    }

    @Override
    public IJoinMeeting getJoinMeetingImpl() {
        return new MeetingTypeJoiner(true, roomModel.getMeetingType());
    }

    @Override
    public int getNum() {
        return roomModel.getUserCount();
    }

    @Override
    public String getRoomId() {
        return roomModel.getId();
    }

    @Override
    public long getServerDuration() {
        return roomModel.getDuration();
    }

    @Override
    public int getTextColor() {
        int meetingType = roomModel.getMeetingType();
        // Same type mapping as getIcon, with the theme color for type 1 and for every unknown
        // type.
        switch (meetingType) {
            case 1:
                return R2.color.meeting_theme;
            case 3:
                return R2.color.fc13;
            case 2:
                return R2.color.fc14;
        }
        return R2.color.meeting_theme;
    }

    @Override
    public String getTitle() {
        return roomModel.getTitle();
    }

    @Override
    public boolean isMeeting() {
        return true;
    }
}
