/*
 * Serializable holder for the reply to a meeting-creation call: error code, meeting id, message
 * id, host short URL, host and guest pass codes and the returned participant list, with plain
 * getters and setters and a toString printing all seven fields.
 */
package com.galvonex.telnomex_263_meeting.bean;

import java.io.Serializable;
import java.util.List;

public class CreateMeetingRespBean implements Serializable {

    private String errorCode;
    private String meetingId;
    private String msgId;
    private String hostShortUrl;
    private String hostPassCode;
    private String guestPassCode;
    /**
     * The lowercase field name differs from the getPartyList/setPartyList accessors; field-based
     * JSON mapping such as Gson's matches the key "partylist", not the accessor names.
     */
    private List<PartyBean> partylist;

    public String getErrorCode() {
        return errorCode;
    }

    public String getGuestPassCode() {
        return guestPassCode;
    }

    public String getHostPassCode() {
        return hostPassCode;
    }

    public String getHostShortUrl() {
        return hostShortUrl;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getMsgId() {
        return msgId;
    }

    public List<PartyBean> getPartyList() {
        return partylist;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setGuestPassCode(String guestPassCode) {
        this.guestPassCode = guestPassCode;
    }

    public void setHostPassCode(String hostPassCode) {
        this.hostPassCode = hostPassCode;
    }

    public void setHostShortUrl(String hostShortUrl) {
        this.hostShortUrl = hostShortUrl;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPartyList(List<PartyBean> partylist) {
        this.partylist = partylist;
    }

    @Override
    public String toString() {
        // The participant list prints through List.toString, which calls PartyBean.toString on
        // each entry; a null list prints as "null".
        return "CreateMeetingRespBean{" +
                "errorCode='" + errorCode + '\'' +
                ", meetingId='" + meetingId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", hostShortUrl='" + hostShortUrl + '\'' +
                ", hostPassCode='" + hostPassCode + '\'' +
                ", guestPassCode='" + guestPassCode + '\'' +
                ", partyList=" + partylist +
                '}';
    }
}
