package com.zennoria.meeting.app.request;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.request.IProguardKeeper;

/**
 * A running meeting in the list of the user's meetings. The creator's name and avatar come from
 * the creator's person detail once it is attached.
 */
public class RoomModel implements IProguardKeeper {

    private String id;
    private String title;
    private int meetingType;
    private String creatorUserId;
    private int userCount;
    /**
     * How long the meeting has run, in seconds, as the server counted it.
     */
    private long duration;

    private transient PersonDetail personDetail;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getMeetingType() {
        return meetingType;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }

    public int getUserCount() {
        return userCount;
    }

    public long getDuration() {
        return duration;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public String getCreatorName() {
        return personDetail != null ? personDetail.name : null;
    }

    public String getCreatorAvatar() {
        return personDetail != null ? personDetail.photoUrl : null;
    }
}
