/*
 * Serializable holder for a user sign, meeting id, an int call value and a participant list,
 * filled in one step by the constructor and read or replaced through plain getters and setters.
 */
package com.galvonex.telnomex_263_meeting.bean;

import java.io.Serializable;
import java.util.List;

public class AddInMeetingBean implements Serializable {

    private int call;
    private String meetingId;
    /**
     * 与会人员
     */
    private List<PartyBean> parties;

    private String userSign;

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show
     * through getParties.
     */
    public AddInMeetingBean(String userSign, String meetingId, int call, List<PartyBean> parties) {
        this.userSign = userSign;
        this.meetingId = meetingId;
        this.call = call;
        this.parties = parties;
    }

    public int getCall() {
        return call;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public List<PartyBean> getParties() {
        return parties;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setCall(int call) {
        this.call = call;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setParties(List<PartyBean> parties) {
        this.parties = parties;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }
}
