/*
 * Builds the banner or message summary for a live room from common room info. It supplies the live
 * unit string and the live message icon. Joining from this summary uses a LiveUnifyJoiner with the
 * base class's default invite setting.
 */
package com.galvonex.meeting.live.unify;

import com.galvonex.meeting.av.banner.RoomInfoBanner;
import com.galvonex.meeting.av.model.CommonRoomInfoCtoModel;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.live.LiveResource;

/**
 * @description：会议直播的消息的实现
 */
public class LiveMeetingSummary extends RoomInfoBanner {

    public LiveMeetingSummary(CommonRoomInfoCtoModel ctoModel) {
        super(ctoModel);
    }

    @Override
    protected int getMessageResId() {
        return LiveResource.LiveString.meeting_banner_content_single_live_unit;
    }

    @Override
    public String getContent() {
        // Once the title has been updated, the title replaces the default content, and otherwise
        // the base class builds the content.
        if (roomInfoCtoModel.isHasUpdateTitle()) {
            return roomInfoCtoModel.getTitle();
        }
        return super.getContent();
    }

    @Override
    public int getIcon() {
        return LiveResource.LiveDrawable.vector_drawable_meeting_live_message_tip;
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        return new LiveUnifyJoiner();
    }
}
