package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * A screen share in a meeting: who shares and the media uid the shared screen is sent with.
 * Passed to the share-screen page in its arguments.
 */
public class ShareScreenModel implements IProguardKeeper, Serializable {

    private String userId;
    private String screenUid;

    public ShareScreenModel(String userId, String screenUid) {
        this.userId = userId;
        this.screenUid = screenUid;
    }

    public String getUserId() {
        return userId;
    }

    public String getScreenUid() {
        return screenUid;
    }
}
