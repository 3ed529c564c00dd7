/*
 * Adapts a CommonRoomInfoCtoModel to the SingleMeetingBanner contract. Creator id, creator name
 * and room id are read from the held model on every call, and those getters are final, so
 * subclasses supply only the rest of the banner.
 */
package com.galvonex.meeting.av.banner;

import com.galvonex.meeting.av.model.CommonRoomInfoCtoModel;
import com.galvonex.meeting.common.banner.SingleMeetingBanner;

public abstract class RoomInfoBanner extends SingleMeetingBanner {
    protected CommonRoomInfoCtoModel roomInfoCtoModel;

    public RoomInfoBanner(CommonRoomInfoCtoModel roomInfoCtoModel) {
        this.roomInfoCtoModel = roomInfoCtoModel;
    }

    @Override
    protected final String getCreatorId() {
        return roomInfoCtoModel.getCreatorUid();
    }

    @Override
    protected final String getCreatorName() {
        return roomInfoCtoModel.getCreatorName();
    }

    @Override
    public final String getRoomId() {
        return roomInfoCtoModel.getYzjRoomId();
    }
}
