package com.galvonex.domain;

import org.json.JSONObject;

/** One message of a friend request between the user and an external person, and who sent it. */
public class ExtUserAcceptDetailInfo {

    private final String msg;
    private final String fromUserId;

    public ExtUserAcceptDetailInfo(JSONObject json) {
        msg = json.optString("msg", "");
        fromUserId = json.optString("fromUserId", "");
    }

    public String getMsg() {
        return msg;
    }

    public String getFromUserId() {
        return fromUserId;
    }
}
