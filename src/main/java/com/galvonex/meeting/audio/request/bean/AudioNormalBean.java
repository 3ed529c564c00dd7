package com.galvonex.meeting.audio.request.bean;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * The body of most voice meeting requests: the channel, and where needed the signalling uid or
 * the users concerned. Fields left null are not sent.
 */
public class AudioNormalBean implements IProguardKeeper {

    private String channelId;
    private Integer uid;
    private List<String> userIds;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }
}
