package com.zennoria.meeting.sdk.basis;

/**
 * The meeting screen's join request: the provider channel, the media uid and token, and the
 * user's account.
 */
public class JoinConfig {

    public String token;
    public String channelId;
    public String channelName;
    public String uid;
    public String userAccount;
    public String extraInfo;
}
