package com.galvonex.meeting.live.request.model;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * What an ended live room came to (the room's statistics), handed to the live end screen.
 */
public class LiveStateCtoModel implements IProguardKeeper, Serializable {

    private String creatorUid;
    private String title;
    private long createTime;
    private long duration;

    public String getCreatorUid() {
        return creatorUid;
    }

    public String getTitle() {
        return title;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** How long the room was live, in milliseconds. */
    public long getDuration() {
        return duration;
    }
}
