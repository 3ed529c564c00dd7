package com.galvonex.meeting.audio.request.model;

/**
 * A voice meeting as the server describes it: its channel, creator, title, when it started, how
 * long it has run (ms), how many are in, and its status (1 running, 0 over). It travels in
 * Intents, so it stays Serializable.
 */
public class XVoiceGroup extends AbsAudioCtoModel {

    public static final int STATUS_ENDED = 0;
    public static final int STATUS_CALLING = 1;

    /** Meeting type of a one-to-one call. */
    public static final int TYPE_SINGLE = 1;

    public String channelId;
    public String callCreator;
    public String title;
    public long createTime;
    public long duration;
    /** When the app fetched this meeting from the list (ms), to count its running time from. */
    public long currentTime;
    public int status;
    public int userCnt;
    public int type;
    public boolean shortHandSwitch;
    public String appClientVersion;

    public long getDuration() {
        return duration;
    }

    public boolean isEnd() {
        return status == STATUS_ENDED;
    }

    public boolean isSingleType() {
        return type == TYPE_SINGLE;
    }

    /** True when the meeting keeps short-hand (minutes) of what is said. */
    public boolean isShortHandSwitch() {
        return shortHandSwitch;
    }
}
