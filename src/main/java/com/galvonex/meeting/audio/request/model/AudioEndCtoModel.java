package com.galvonex.meeting.audio.request.model;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * The server's answer to ending a voice meeting: where the meeting's short-hand (minutes) can be
 * opened, if it kept one.
 */
public class AudioEndCtoModel implements IProguardKeeper, Serializable {

    private String shortHandUrl;
    private String shortHandAppId;
    private String shortHandTitle;

    public String getShortHandUrl() {
        return shortHandUrl;
    }

    public String getShortHandAppId() {
        return shortHandAppId;
    }

    public String getShortHandTitle() {
        return shortHandTitle;
    }
}
