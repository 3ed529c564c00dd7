/*
 * Pairs a live id with a person's details. Equality and hashing use only the live id, so two
 * entries with the same id count as one in sets and maps even when their details differ.
 */
package com.galvonex.meeting.common.live;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;

public class LivePerson {

    private String liveId;
    private PersonDetail personDetail;
    private String extraValue;

    public LivePerson(String liveId, PersonDetail personDetail) {
        this.liveId = liveId;
        this.personDetail = personDetail;
    }


    public String getLiveId() {
        return liveId;
    }


    @Override
    public boolean equals(Object obj) {
        return obj instanceof LivePerson && TextUtils.equals(((LivePerson) obj).getLiveId(), liveId);
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    @Override
    public int hashCode() {
        // A null liveId makes this throw, so a LivePerson without an id cannot be used as a key in
        // a hash-based collection.
        return liveId.hashCode();
    }

    @Override
    public String toString() {
        return "LivePerson{" +
                "liveId='" + liveId + '\'' +
                ", personDetail=" + personDetail +
                ", extraValue='" + extraValue + '\'' +
                '}';
    }
}
