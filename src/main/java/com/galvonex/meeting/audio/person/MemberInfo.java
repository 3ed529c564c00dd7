package com.galvonex.meeting.audio.person;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * A voice meeting member: the signalling account, the person behind it (null until loaded) and
 * the member's status flag (1 once the person has been loaded into the member list).
 */
public class MemberInfo {

    public final String account;
    public PersonDetail personDetail;
    public int status;

    public MemberInfo(String account, PersonDetail personDetail) {
        this.account = account;
        this.personDetail = personDetail;
    }
}
