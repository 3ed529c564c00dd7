/*
 * Adapts a RoomModel to the single-meeting banner. The creator id and name, a message resource id
 * from the meeting type, and the room id come from the model. The type also chooses the icon and
 * the joiner.
 */
package com.zennoria.meeting.app.unify;

import com.galvonex.meeting.common.banner.SingleMeetingBanner;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.RoomModel;

public class RoomBannerItem extends SingleMeetingBanner {

    private RoomModel roomModel;

    public RoomBannerItem(RoomModel roomModel) {
        this.roomModel = roomModel;
    }

    @Override
    protected String getCreatorId() {
        return roomModel.getCreatorUserId();
    }

    @Override
    protected int getMessageResId() {
        return MeetingCtoModel.getMeetingTypeResId(roomModel.getMeetingType());
    }

    @Override
    protected String getCreatorName() {
        return roomModel.getCreatorName();
    }

    @Override
    public int getIcon() {
        int meetingType = roomModel.getMeetingType();
        // Type 1 shows video, 3 audio and 2 live; any other type falls back to the video tip.
        switch (meetingType) {
            case 1:
                return R2.drawable.vector_drawable_meeting_video_message_tip;
            case 3:
                return R2.drawable.vector_drawable_meeting_audio_message_tip;
            case 2:
                return R2.drawable.vector_drawable_meeting_live_message_tip;
            default:
                return R2.drawable.vector_drawable_meeting_video_message_tip;
        }
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        // Uses the one-argument joiner, unlike NewMeetingItem and CallMeetingCallingImpl, which
        // also pass true.
        return new MeetingTypeJoiner(roomModel.getMeetingType());
    }

    @Override
    public String getRoomId() {
        return roomModel.getId();
    }
}
