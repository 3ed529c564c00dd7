package com.galvonex.meeting.live.request.model;

import com.galvonex.meeting.av.model.AbsStartCtoModel;

/**
 * A live room created or joined: the room (AbsStartCtoModel), who is broadcasting now (the live
 * master) and how many videos may show at once.
 */
public class LiveCtoModel extends AbsStartCtoModel {
    private String liveMasterUid;
    private int maxVideoCount;

    public String getLiveMasterUid() {
        return liveMasterUid;
    }

    public int getMaxVideoCount() {
        return maxVideoCount;
    }
}
