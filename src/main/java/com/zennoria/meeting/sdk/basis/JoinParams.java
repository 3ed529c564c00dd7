package com.zennoria.meeting.sdk.basis;

/**
 * What the engine needs to join a room's media channel; uid is the numeric media uid as text.
 */
public class JoinParams {

    public String roomId;
    public String token;
    public String channelName;
    public String uid;
}
